/*
 * Feeds FolderItem entries to a list, binding each folder's name and photo count into an
 * item_folder row.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.JalnoLia.PhotoEditor.ImageBlur.R;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.model.FolderItem;

import java.util.List;

/**
 * The drawer's folder list: each folder's name and photo count.
 */
public class FolderArrayAdapter extends ArrayAdapter<FolderItem> {

    public FolderArrayAdapter(Context context, List<FolderItem> folders) {
        super(context, R.layout.item_folder, folders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when the list offers no recycled view; a reused row just has
            // both texts overwritten.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_folder, parent, false);
        }
        FolderItem folder = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvFolderName)).setText(folder.name);
        ((TextView) convertView.findViewById(R.id.tvFolderCount)).setText(String.valueOf(folder.photos.size()));
        return convertView;
    }
}
