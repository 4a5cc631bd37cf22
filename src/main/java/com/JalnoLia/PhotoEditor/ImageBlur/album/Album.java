/*
 * Mutable record for one saved image, built by chaining setters that each return the same
 * instance. Unset fields keep -1 or an empty string; AlbumAdapter reads dateAdded as epoch
 * milliseconds and AlbumSorter orders by it.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.album;

public class Album {

    private int id = -1;
    private String name = "";
    private String path = "";
    private int placeholderRes = -1;
    private long dateAdded = -1;

    public long getDateAdded() {
        return dateAdded;
    }

    public Album setId(int id) {
        this.id = id;
        return this;
    }

    public Album setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public Album setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
        return this;
    }

    public Album setPath(String path) {
        this.path = path;
        return this;
    }

    public Album setName(String name) {
        this.name = name;
        return this;
    }
    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
    public int getPlaceholderRes() {
        return placeholderRes;
    }
}
