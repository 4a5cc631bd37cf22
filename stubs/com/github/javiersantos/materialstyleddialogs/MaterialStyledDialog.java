/*
 * Stand-in for the styled-dialog library, which no registry here serves: only the Builder members
 * the app calls, built on the real material-dialogs. The header colour tints the title.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    public static class Builder {
        private final Context context;
        private final MaterialDialog.Builder builder;
        private boolean iconAnimation;
        private boolean dialogAnimation;

        public Builder(Context context) {
            this.context = context;
            this.builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            builder.title(titleRes);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            builder.content(descriptionRes);
            return this;
        }

        /**
         * In the public library this colour fills a header band at the top of the dialog; here no
         * band is drawn, and the colour goes to the title text.
         */
        public Builder setHeaderColor(int colorRes) {
            builder.titleColorRes(colorRes);
            return this;
        }

        public Builder withIconAnimation(Boolean animate) {
            iconAnimation = animate;
            return this;
        }

        public Builder withDialogAnimation(Boolean animate) {
            dialogAnimation = animate;
            return this;
        }

        public Builder setIcon(Integer iconRes) {
            builder.iconRes(iconRes);
            return this;
        }

        public Builder setPositiveText(int textRes) {
            builder.positiveText(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            builder.negativeText(textRes);
            return this;
        }

        public Builder setNeutralText(int textRes) {
            builder.neutralText(textRes);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            builder.onNegative(callback);
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            builder.onNeutral(callback);
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = builder.build();
            if (dialogAnimation) {
                dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
            }
            dialog.show();
            if (iconAnimation) {
                dialog.getIconView().startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            }
            return dialog;
        }
    }
}
