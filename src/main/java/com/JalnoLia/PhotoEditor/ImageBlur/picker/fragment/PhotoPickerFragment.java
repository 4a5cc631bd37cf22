/*
 * Loads every device image from the media store each time the view is created, builds folders in
 * the same pass and gives the folder list to the activity. The grid adapter holds two lists:
 * shown, which points at either allPhotos or a folder's photos, and selected, the chosen photos in
 * tap order. attachActivity must run before the view is created, since loading uses the activity.
 * In the square and snap modes a tap starts an editor. Any other mode, null included, acts as
 * collage mode: taps change the selection and the activity is told.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.picker.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.PhotoEditor.ImageBlur.AppConstants;
import com.JalnoLia.PhotoEditor.ImageBlur.MainActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.PhotoSquareActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.PickImageActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.R;
import com.JalnoLia.PhotoEditor.ImageBlur.SnapPicActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.collage.layout.LayoutFactory;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.model.FolderItem;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.model.PhotoItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid of the device's photos, newest first, all of them or one folder's. For the collage a
 * tap chooses or unchooses a photo (up to the most a collage holds); for the square and snap-pic
 * editors a tap opens that editor with the photo.
 */
public class PhotoPickerFragment extends Fragment {

    /** The folder shown, or null when all photos are. */
    public static class BrowseState {
        /**
         * Package-private, so only this package changes it: openFolder sets it and
         * showFolderPhotos(null) clears it.
         */
        FolderItem folder;

        public boolean isInFolder() {
            return folder != null;
        }
    }

    public final BrowseState browseState = new BrowseState();
    public final PhotoAdapter photoAdapter = new PhotoAdapter();
    private final List<PhotoItem> allPhotos = new ArrayList<>();
    private PickImageActivity activity;
    /**
     * Compared with MainActivity's mode constants in onPhotoTapped.
     */
    private String mode;

    public void attachActivity(PickImageActivity activity) {
        this.activity = activity;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.fragment_photo_picker, container, false);
        // Three columns. onCreateViewHolder makes each cell a third of the grid's width tall, so
        // cells are square.
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        grid.setAdapter(photoAdapter);
        loadPhotos();
        return grid;
    }

    /** Reads the device's images from the media store and hands their folders to the screen. */
    private void loadPhotos() {
        allPhotos.clear();
        Map<String, FolderItem> folders = new LinkedHashMap<>();
        // Read below by position, so this order must match the getLong, getString, getInt,
        // getString calls.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC")) {
            // A null cursor leaves no photos and no folders.
            while (cursor != null && cursor.moveToNext()) {
                PhotoItem photo = new PhotoItem(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3));
                allPhotos.add(photo);
                // The LinkedHashMap keeps folders in the order first seen, so they come out
                // ordered by their newest photo. Each folder's photos stay newest first.
                if (!folders.containsKey(photo.folder)) {
                    folders.put(photo.folder, new FolderItem(photo.folder));
                }
                folders.get(photo.folder).photos.add(photo);
            }
        }
        activity.showFolders(new ArrayList<>(folders.values()));
        // Starts on the all-photos view and clears any open folder.
        showFolderPhotos(null);
    }

    public void openFolder(FolderItem folder) {
        browseState.folder = folder;
        showFolderPhotos(folder.photos);
        // Sets the toolbar title to the folder name; showFolderPhotos(null) does not reset it.
        activity.toolbar.setTitle(folder.name);
    }

    /** Shows the given photos, or all of them for null. */
    public void showFolderPhotos(List<PhotoItem> photos) {
        if (photos == null) {
            browseState.folder = null;
        }
        // A folder's list is shown as is, not copied.
        photoAdapter.shown = photos == null ? allPhotos : photos;
        photoAdapter.notifyDataSetChanged();
    }

    public boolean isShowingAll() {
        // Reference comparison: true only when shown is the allPhotos list itself, even if one
        // folder held every photo.
        return photoAdapter.shown == allPhotos;
    }

    private void onPhotoTapped(PhotoItem photo) {
        if (MainActivity.MODE_SQUARE.equals(mode) || MainActivity.MODE_SNAP.equals(mode)) {
            Intent intent = new Intent(activity, MainActivity.MODE_SQUARE.equals(mode) ? PhotoSquareActivity.class : SnapPicActivity.class);
            intent.putExtra(AppConstants.EXTRA_PATH, photo.path);
            startActivity(intent);
        } else if (photoAdapter.selected.contains(photo)) {
            activity.removeSelectedPhoto(photo);
        } else if (photoAdapter.selected.size() >= LayoutFactory.MAX_PHOTOS) {
            // At the limit, a further tap only shows a message with the maximum count.
            activity.showToast(getString(R.string.strMaxPhotoCount, LayoutFactory.MAX_PHOTOS));
        } else {
            // A full refresh redraws every cell's selection number.
            photoAdapter.selected.add(photo);
            photoAdapter.notifyDataSetChanged();
            activity.addSelectedPhoto(photo);
            activity.refreshSelectedTitle();
        }
    }

    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PhotoItem> shown = new ArrayList<>();
        private final List<PhotoItem> selected = new ArrayList<>();

        public void clearSelection() {
            selected.clear();
            notifyDataSetChanged();
        }

        public void deselect(PhotoItem photo) {
            selected.remove(photo);
            notifyDataSetChanged();
        }

        public List<PhotoItem> getSelectedItems() {
            // The live list, not a copy; its order is the tap order.
            return selected;
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
            view.getLayoutParams().height = parent.getWidth() / 3;
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoItem photo = shown.get(position);
            Glide.with(activity).load(photo.path).centerCrop().into((ImageView) holder.itemView.findViewById(R.id.imgPhoto));
            TextView mark = holder.itemView.findViewById(R.id.tvSelected);
            // The position in selected gives the badge number: the first photo tapped shows 1, and
            // -1 hides the badge.
            int order = selected.indexOf(photo);
            mark.setVisibility(order < 0 ? View.GONE : View.VISIBLE);
            mark.setText(String.valueOf(order + 1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPhotoTapped(photo);
                }
            });
        }
    }
}
