/*
 * Callback for the two ConfirmAdsDialog buttons: onNo for the negative button, onSave for the
 * positive one in either mode.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.dialog;

public interface ConfirmListener {
    void onNo();

    void onSave();
}
