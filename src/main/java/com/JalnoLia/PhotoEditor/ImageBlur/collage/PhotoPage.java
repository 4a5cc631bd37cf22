/*
 * Bundles one style's PhotoItemView array with an active index that the caller sets. Nothing here
 * checks that index against the array's length.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.collage;

/**
 * The photos of one collage style, and the cell drawn over the others (-1 for none).
 */
public class PhotoPage {
    public final PhotoItemView[] items;
    private int activeIndex = -1;

    public PhotoPage(PhotoItemView[] items) {
        this.items = items;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }
}
