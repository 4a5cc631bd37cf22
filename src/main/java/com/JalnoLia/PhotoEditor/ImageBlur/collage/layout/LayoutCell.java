/*
 * Pairs a cell's index in a layout's points list with the drawable resource that cuts its photo
 * instead of its polygon.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.collage.layout;

/**
 * A layout cell whose photo is cut to a mask drawable instead of its polygon.
 */
public class LayoutCell {
    public final int index;
    public final int maskResId;

    public LayoutCell(int index, int maskResId) {
        this.index = index;
        this.maskResId = maskResId;
    }
}
