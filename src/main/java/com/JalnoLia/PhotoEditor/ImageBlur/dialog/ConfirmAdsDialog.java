/*
 * Builds and shows a fresh two-button MaterialDialog on each call to show, choosing the title,
 * text and positive label from exitMode. Both buttons report through the one ConfirmListener, so
 * setListener must be called before either button is tapped.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.dialog;

import android.content.Context;

import com.JalnoLia.PhotoEditor.ImageBlur.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Asks before a screen is left. Not in exit mode it asks whether to save first (Save calls
 * onSave, No calls onNo); in exit mode it asks to confirm leaving (Yes calls onSave, No onNo).
 */
public class ConfirmAdsDialog {
    private final Context context;
    /**
     * Read only when show builds the dialog; changing it later leaves a dialog already on screen
     * as it is.
     */
    private boolean exitMode;
    private ConfirmListener listener;

    public ConfirmAdsDialog(Context context) {
        this.context = context;
    }

    public void setExitMode(boolean exitMode) {
        this.exitMode = exitMode;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        new MaterialDialog.Builder(context)
                .title(exitMode ? R.string.exit_title : R.string.save_title)
                .content(exitMode ? R.string.exit_content : R.string.save_content)
                .positiveText(exitMode ? R.string.yes : R.string.strSave)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The positive button calls onSave in both modes; only its label differs.
                        listener.onSave();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        listener.onNo();
                    }
                })
                .show();
    }
}
