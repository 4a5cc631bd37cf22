/*
 * Lists effect overlays as RecyclerView cells, each stacking a Glide-loaded thumbnail of the input
 * photo under the effect drawable. The selected position lives here: a tap on another cell selects
 * it and passes the activity a file path for that effect, while a tap on the current cell clears
 * the selection and passes null. notifyDataSetChanged then rebinds every cell, so only the
 * selected one gets the white background.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.photosquare.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.PhotoEditor.ImageBlur.AppConstants;
import com.JalnoLia.PhotoEditor.ImageBlur.PhotoSquareActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.sticker.ImageUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The effect strip: each effect drawn over a thumbnail of the photo. A tap shows that effect over
 * the picture (its image is written once under the effects folder); tapping the chosen effect
 * again takes it off.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final PhotoSquareActivity activity;
    private final List<Integer> effects;
    private final int size;
    private final String inputPath;
    private int selected = -1;

    public FilterAdapter(Context context, List<Integer> effects, int size, String inputPath) {
        // The context must be a PhotoSquareActivity, which receives the previews; any other
        // context fails this cast.
        this.activity = (PhotoSquareActivity) context;
        this.effects = effects;
        this.size = size;
        this.inputPath = inputPath;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(activity);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // A twentieth of the size as padding leaves a border where the white selected background
        // shows: size 200 gives 10 pixels.
        cell.setPadding(size / 20, size / 20, size / 20, size / 20);
        ImageView photo = new ImageView(activity);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(photo, new FrameLayout.LayoutParams(-1, -1));
        // Child 1, added after the photo, draws the effect over it; onBindViewHolder finds both
        // children by index.
        cell.addView(new ImageView(activity), new FrameLayout.LayoutParams(-1, -1));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        cell.setBackgroundColor(position == selected ? Color.WHITE : Color.TRANSPARENT);
        // override(size) asks Glide for a thumbnail at the cell's size rather than the full image.
        Glide.with(activity).load(inputPath).override(size).into((ImageView) cell.getChildAt(0));
        ((ImageView) cell.getChildAt(1)).setImageResource(effects.get(position));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than at bind time, so it stays correct
                // after items move.
                int position = holder.getAdapterPosition();
                if (position == selected) {
                    selected = -1;
                    activity.showEffectPreview(null);
                } else {
                    selected = position;
                    activity.showEffectPreview(effectFile(effects.get(position)));
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The file name comes from the resource id, so each effect is decoded and written only on the
     * first tap; later taps reuse the existing file under the effects folder of external storage.
     */
    private String effectFile(int resId) {
        File file = new File(Environment.getExternalStorageDirectory() + AppConstants.EFFECTS_FOLDER, "effect_" + resId + ".png");
        if (!file.exists()) {
            ImageUtils.saveBitmap(file.getPath(), BitmapFactory.decodeResource(activity.getResources(), resId));
        }
        return file.getPath();
    }
}
