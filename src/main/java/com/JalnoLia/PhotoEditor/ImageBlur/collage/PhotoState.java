package com.JalnoLia.PhotoEditor.ImageBlur.collage;

/**
 * The per-photo state that the collage keeps index-aligned with its photos; it holds nothing yet
 * beyond the photo's place in that order.
 */
public class PhotoState {
}
