/*
 * A named folder whose photo list starts empty and is filled after creation.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.picker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of device photos.
 */
public class FolderItem {
    public final String name;
    public final List<PhotoItem> photos = new ArrayList<>();

    public FolderItem(String name) {
        this.name = name;
    }
}
