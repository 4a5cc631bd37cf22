/*
 * Feeds an array of drawable ids to an AbsListView grid. getView reuses a recycled ImageView when
 * one is passed in and only rebinds its drawable, so the size and padding set at creation carry
 * over.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.photosquare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * A grid of drawables in square cells of the given width.
 */
public class StickerGridAdapter extends BaseAdapter {
    private final Context context;
    private final int itemWidth;
    private int[] items;

    public StickerGridAdapter(Context context, int[] items, int itemWidth) {
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
    }

    public void setItems(int[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the resource id itself, boxed to an Integer, while getItemId returns just
        // the position.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            // An eighth of the width on each side: 96-pixel cells leave a 72-pixel area for the
            // drawable.
            imageView.setPadding(itemWidth / 8, itemWidth / 8, itemWidth / 8, itemWidth / 8);
        }
        imageView.setImageResource(items[position]);
        return imageView;
    }
}
