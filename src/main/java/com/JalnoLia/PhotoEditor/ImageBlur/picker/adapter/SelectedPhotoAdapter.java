/*
 * Shows a snapshot of the chosen photos as Glide-loaded thumbnails, each with the given delete
 * icon. A tap anywhere on a cell hands that photo to the activity's removeSelectedPhoto. The strip
 * changes only when setItems is called again.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.picker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.PhotoEditor.ImageBlur.PickImageActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.R;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.model.PhotoItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of chosen photos, each with a delete icon; a tap takes the photo out of the choice.
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final PickImageActivity activity;
    private final int deleteIcon;
    private List<PhotoItem> items = new ArrayList<>();

    public SelectedPhotoAdapter(PickImageActivity activity, int deleteIcon) {
        this.activity = activity;
        this.deleteIcon = deleteIcon;
    }

    public void setItems(List<PhotoItem> items) {
        // Copied so that later changes to the caller's list do not alter what the adapter reports
        // before it is notified.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_photo, parent, false);
        ((ImageView) view.findViewById(R.id.imgDelete)).setImageResource(deleteIcon);
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; views are
        // looked up by id on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PhotoItem photo = items.get(position);
        Glide.with(activity).load(photo.path).centerCrop().into((ImageView) holder.itemView.findViewById(R.id.imgThumb));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeSelectedPhoto(photo);
            }
        });
    }
}
