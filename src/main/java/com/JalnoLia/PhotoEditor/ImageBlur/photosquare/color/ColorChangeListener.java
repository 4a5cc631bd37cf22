/*
 * Callback through which a colour picker reports the colour int just chosen.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.photosquare.color;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
