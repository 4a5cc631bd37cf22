/*
 * Builds the paths of the app's folders under the external storage root and creates them.
 * getAlbumPath joins the root with AppConstants.SAVE_FOLDER without adding a separator, and
 * loadFiles joins the working folders the same way.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.sticker;

import android.os.Environment;

import com.JalnoLia.PhotoEditor.ImageBlur.AppConstants;

import java.io.File;

/**
 * The app's folders on external storage: the album the editors save into and the hidden working
 * folders.
 */
public class MediaFileUtils {

    public static String getAlbumPath() {
        return Environment.getExternalStorageDirectory() + AppConstants.SAVE_FOLDER;
    }

    /**
     * Creates the album folder and the hidden working folders where they are missing.
     */
    public static void loadFiles() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // mkdirs also makes any missing parent folders and returns false when the folder already
        // exists, so loadFiles can be called again without effect.
        new File(getAlbumPath()).mkdirs();
        new File(root + AppConstants.EFFECTS_FOLDER).mkdirs();
        new File(root + AppConstants.IMAGE_FOLDER).mkdirs();
    }

    public static boolean deleteFile(String path) {
        // Returns false instead of throwing when nothing was deleted; a folder is only removed
        // when it is empty.
        return new File(path).delete();
    }
}
