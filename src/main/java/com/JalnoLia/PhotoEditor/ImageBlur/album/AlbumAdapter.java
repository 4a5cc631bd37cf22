/*
 * Feeds a RecyclerView from a list of Album objects held as plain Objects, inflating
 * R.layout.my_image_item for every row. In detail mode, tapping a row's overflow button records
 * its position in selectedPosition and opens a popup menu. MenuClickListener then shares that
 * album's file, or deletes it through a confirm dialog, rescans the path and drops it from the
 * list. Share and delete both cast the context to BaseActivity, so the adapter must be created
 * with one.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.PhotoEditor.ImageBlur.R;
import com.JalnoLia.PhotoEditor.ImageBlur.base.BaseActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.sticker.MediaFileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lib.common.core.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Two modes. With showDetails, a row shows a title, a date, a thumbnail loaded from getPath and an
 * overflow menu. Without it, a row shows only the placeholder resource.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Stored by reference, so deletion removes entries from the caller's list too; every element
     * must be an Album or binding throws ClassCastException.
     */
    private List<Object> albums;
    /**
     * Position whose overflow button was tapped last, -1 until then; the menu handlers read it,
     * and the menu only opens from that tap.
     */
    private int selectedPosition = -1;
    private boolean showDetails = true;
    /**
     * Height in pixels applied to each cover layout in detail mode; placeholder mode ignores it.
     */
    private int thumbHeight = 0;

    public AlbumAdapter(Context context, List<Object> albums, boolean showDetails, int thumbHeight) {
        this.context = context;
        this.albums = albums;
        this.showDetails = showDetails;
        this.thumbHeight = thumbHeight;
    }

    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_myalbum, popup.getMenu());
        popup.setOnMenuItemClickListener(new MenuClickListener());
        popup.show();
    }

    private class MenuClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delete_menu:
                    showDeleteDialog();
                    return true;
                // getPath is passed as the file to share, the same value the delete path removes.
                case R.id.share_menu:
                    ((BaseActivity) context).shareImage(
                            ((Album) albums.get(selectedPosition)).getPath(), context.getString(R.string.app_name),
                            AppUtils.storeLinkPrefix + context.getPackageName());
                    return true;
                default:
            }
            return false;
        }
    }

    private void showDeleteDialog() {
        MaterialDialog.Builder deleteDialog = new MaterialDialog.Builder(this.context);
        deleteDialog.title(R.string.delete);

        deleteDialog.content(R.string.delete_content); //showing a dialog to the user to check if he really wants to delete the file

        deleteDialog.positiveText(R.string.ok);
        deleteDialog.negativeText(R.string.cancel);

        deleteDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // getPath holds the file path: it is deleted and then rescanned. getName supplies
                // the displayed title.
                MediaFileUtils.deleteFile(((Album) albums.get(selectedPosition)).getPath());

                ((BaseActivity) context).scanMediaFile(((Album) albums.get(selectedPosition)).getPath());
                // Removal comes after the delete and the scan because both read the path through
                // selectedPosition; removing first would act on the next album's file, or go out
                // of range if the last row was selected.
                albums.remove(selectedPosition);
                // A full refresh rebinds every row, so each overflow listener captures its shifted
                // position.
                notifyDataSetChanged();
            }
        });

        deleteDialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_image_item, parent, false);
        return new AlbumViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Album album = (Album) albums.get(position);
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        if (showDetails) {
            // Forces each cover to thumbHeight pixels, giving every detail row the same thumbnail
            // height.
            viewHolder.coverLayout.getLayoutParams().height = thumbHeight;
            // Every ".png" in the name is removed, so "photo.png" displays as "photo".
            viewHolder.titleView.setText(album.getName().replace(".png", ""));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd | HH:mm");
            Date resultDate = new Date();
            // dateAdded is taken as milliseconds since the epoch and formatted in the device's
            // time zone; an unset -1 prints as just before the epoch.
            resultDate.setTime(album.getDateAdded());
            viewHolder.dateView.setText(formatter.format(resultDate));
            // The disk cache is skipped, so each bind reads the file at getPath again.
            Glide.with(context)
                    .load(album.getPath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(viewHolder.thumbnailView);

            // Set on each bind so a reused holder reports the position it now shows.
            viewHolder.overflowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    showPopupMenu(v);
                }
            });
        } else {
            // Placeholder mode hides the detail block and shows only the center-cropped
            // placeholder resource; the overflow listener and cover height are left untouched.
            viewHolder.mainLayout.setVisibility(View.GONE);
            Glide.with(context)
                    .load(album.getPlaceholderRes())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.thumbnailView);
        }
    }

    /**
     * Holds a row's views, looked up once per inflated row; dateView is the view with id count.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, dateView;
        private ImageView thumbnailView;
        private ImageView overflowButton;
        private RelativeLayout mainLayout;
        private RelativeLayout coverLayout;

        private AlbumViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
            overflowButton = (ImageView) view.findViewById(R.id.overflow);
            dateView = (TextView) view.findViewById(R.id.count);
            mainLayout = view.findViewById(R.id.rlMainAlbum);
            coverLayout = view.findViewById(R.id.covervideo);
        }
    }
}
