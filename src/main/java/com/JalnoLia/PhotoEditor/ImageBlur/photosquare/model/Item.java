/*
 * Immutable holder pairing a group name and icon resource with the group's drawable ids. getItems
 * hands out the stored array itself, so a change to it is seen by every caller.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.photosquare.model;

/**
 * A group of drawables: its name (also the asset file prefix of its stickers), its icon and its
 * drawable ids.
 */
public class Item {
    private final String name;
    private final int icon;
    private final int[] items;

    public Item(String name, int icon, int[] items) {
        this.name = name;
        this.icon = icon;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int[] getItems() {
        return items;
    }
}
