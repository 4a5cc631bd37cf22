package com.JalnoLia.PhotoEditor.ImageBlur.photosquare.sticker;

import android.graphics.Bitmap;

/**
 * Pairs a sticker view with the bitmap it shows, for the screens' sticker listeners.
 */
public class StickerController {
    public final StickerView stickerView;
    public final Bitmap bitmap;

    public StickerController(StickerView stickerView, Bitmap bitmap) {
        this.stickerView = stickerView;
        this.bitmap = bitmap;
    }
}
