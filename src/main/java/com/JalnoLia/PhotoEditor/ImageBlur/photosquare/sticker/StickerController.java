/*
 * Wraps a StickerView in a public final field for the listeners that act on it.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.photosquare.sticker;

import android.graphics.Bitmap;

/**
 * Holds the sticker view that the screens' sticker listeners remove or raise.
 */
public class StickerController {
    public final StickerView stickerView;

    public StickerController(StickerView stickerView, Bitmap bitmap) {
        this.stickerView = stickerView;
    }
}
