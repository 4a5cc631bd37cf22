/*
 * Inflates the toolbar layout into itself and wires its buttons to listeners that screens set
 * afterwards. The click handlers read the listener fields at click time, so a listener may be set
 * or replaced at any point after construction. Back falls back to finishing the host screen when
 * no listener is set. Save and next share one handler, and the menu button is made visible only by
 * setMenuListener.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.JalnoLia.PhotoEditor.ImageBlur.R;

/**
 * The screens' own title bar: a back button, a title, a save (or next) button and a menu button
 * that shows once a MenuListener is set.
 */
public class ToolbarView extends RelativeLayout {

    public interface BackListener {
        void onBackClick();
    }

    public interface SaveListener {
        void onSaveClick();
    }

    public interface MenuListener {
        void openRightDrawer();
    }

    private final TextView btnBack;
    private final TextView tvTitle;
    private final TextView btnSave;
    private final ImageView btnNext;
    private final ImageView btnMenu;
    private BackListener backListener;
    private SaveListener saveListener;
    private MenuListener menuListener;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views inside this view, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
        btnBack = findViewById(R.id.btnToolbarBack);
        tvTitle = findViewById(R.id.tvToolbarTitle);
        btnSave = findViewById(R.id.btnToolbarSave);
        btnNext = findViewById(R.id.btnToolbarNext);
        btnMenu = findViewById(R.id.btnToolbarMenu);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set BackListener replaces the default. Without one, back finishes the screen
                // only when the context is an Activity, and otherwise does nothing.
                if (backListener != null) {
                    backListener.onBackClick();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        // One handler serves both buttons, so whichever of save or next a screen shows reports
        // through onSaveClick. With no SaveListener set, a click is ignored.
        OnClickListener save = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveListener != null) {
                    saveListener.onSaveClick();
                }
            }
        };
        btnSave.setOnClickListener(save);
        btnNext.setOnClickListener(save);
        btnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check; the button is made visible only through
                // setMenuListener, which stores the listener in the same call.
                menuListener.openRightDrawer();
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTextBack(String text) {
        btnBack.setText(text);
    }

    public void setTextSave(String text) {
        btnSave.setText(text);
    }

    public void showSaveButton() {
        btnSave.setVisibility(VISIBLE);
    }

    public void hideSaveButton() {
        btnSave.setVisibility(GONE);
    }

    public void showNextButton() {
        btnNext.setVisibility(VISIBLE);
    }

    public void setNextIcon(int resId) {
        btnNext.setImageResource(resId);
    }

    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    public void setSaveListener(SaveListener listener) {
        saveListener = listener;
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
        btnMenu.setVisibility(VISIBLE);
    }
}
