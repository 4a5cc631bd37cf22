/*
 * Immutable record of one media-store image, filled from a cursor row. It defines no equals, so
 * two items are equal only when they are the same object.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.picker.model;

/**
 * A device photo: its MediaStore id, file path, orientation in degrees and folder name.
 */
public class PhotoItem {
    private final long id;
    public final String path;
    private final int orientation;
    public final String folder;

    public PhotoItem(long id, String path, int orientation, String folder) {
        this.id = id;
        this.path = path;
        this.orientation = orientation;
        this.folder = folder;
    }

    public long getId() {
        return id;
    }

    public int getOrientation() {
        return orientation;
    }
}
