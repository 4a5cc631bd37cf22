/*
 * Shows an array of drawable resource ids as a RecyclerView strip of square image cells. Each cell
 * is a bare ImageView sized by the constructor's size, and binding only sets the drawable for its
 * position, so cells keep no state of their own between binds.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A strip of drawables, each in a square cell of the given size.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int size;
    /**
     * Not final, because setItems swaps it; getItemCount and onBindViewHolder always read
     * whichever array is current.
     */
    private int[] items;

    public StickerAdapter(Context context, int[] items, int size) {
        this.context = context;
        this.items = items;
        this.size = size;
    }

    public void setItems(int[] items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // A tenth of the size on each side: size 100 leaves an 80-pixel square, which FIT_CENTER
        // fills without cropping the drawable.
        imageView.setPadding(size / 10, size / 10, size / 10, size / 10);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(items[position]);
    }
}
