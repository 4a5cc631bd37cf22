/*
 * Three named media sources; their declared order fixes their ordinal values.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.picker.type;

/**
 * The sources the picker may offer; only the gallery has a page.
 */
public enum MediaType {
    Gallery, Photo, Video
}
