/*
 * Binds an array of text labels to a RecyclerView, with one centred white TextView per label in a
 * size-by-size cell. Recycling a cell only replaces its text.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.collage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The strip of page ratios ("1:1", "16:9", ...), each label in a square cell.
 */
public class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final String[] labels;
    private final int size;

    public RatioAdapter(Context context, String[] labels, int size) {
        this.context = context;
        this.labels = labels;
        this.size = size;
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        label.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(label) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(labels[position]);
    }
}
