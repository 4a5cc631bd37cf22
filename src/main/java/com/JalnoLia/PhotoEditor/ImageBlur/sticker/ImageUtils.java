/*
 * Stateless static helpers that mostly return new bitmaps; resize returns its input when it is
 * already small enough. Loading works in two passes. The bounds are read first, sampleSize picks a
 * power-of-two step for the wanted size, and the image is then decoded at that step. Sizes for
 * collages come from getTargetSize, and getMaxPhotoSize splits that budget among the photos.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.sticker;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import lib.common.core.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers shared by the editors: decoding, scaling, square crops, turns, flips, pattern
 * tiles and saving.
 */
public class ImageUtils {

    /**
     * Decodes a file as ARGB_8888 (or with the given options); null when it cannot be decoded.
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // Options that are passed in are used exactly as given; the ARGB_8888 preference applies
        // only to the default set.
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmap(String path) {
        return decodeFile(path, null);
    }

    public static Bitmap copyBitmap(Bitmap bitmap) {
        // A mutable copy, so callers may draw on it without touching the original.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * The colour with its alpha set to the fraction given (0 to 1).
     */
    public static int withAlpha(int color, float alpha) {
        // Alpha 0.5 becomes round(127.5) = 128; the colour's own alpha is discarded.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Divides both sides by factor (at least 1 px each); null stays null.
     */
    public static Bitmap scaleDown(Bitmap bitmap, int factor) {
        if (bitmap == null) {
            return null;
        }
        // Example: a 1000x3 bitmap with factor 4 becomes 250x1, the height of 3 / 4 = 0 raised to
        // 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor), Math.max(1, bitmap.getHeight() / factor), true);
    }

    /**
     * Shrinks the bitmap so that its longer side is at most maxSize; a smaller one is kept.
     */
    public static Bitmap resize(Bitmap bitmap, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        // Multiplying before dividing keeps the ratio: 4000x3000 with maxSize 1000 gives 1000x750.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / longer, bitmap.getHeight() * maxSize / longer, true);
    }

    /**
     * The centred square of the photo, the source of the blurred background.
     */
    public static Bitmap createBlurSource(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: 1200x800 gives an 800 px square starting at x = 200, y = 0.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /**
     * Repeats the tile over a square as wide as the screen.
     */
    public static Bitmap createPatternBitmap(Bitmap tile) {
        // Never smaller than the tile, so at least one whole tile fits. Tiles repeat from the
        // top-left and are cut at the far edges.
        int side = Math.max(AppUtils.screenWidth, tile.getWidth());
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(result).drawRect(0, 0, side, side, paint);
        return result;
    }

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Passing the matrix lets createBitmap size the result to the turned bounds, so 90 degrees
        // swaps width and height. Filtering smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A negative scale mirrors the image; createBitmap shifts the result back to start at the
        // origin.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The longest side a saved collage may have: the screen's longer side, or the limit if larger.
     */
    public static int getTargetSize(Context context, float limit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080x2340 screen with limit 2000 gives 2340.
        return Math.max(Math.max(metrics.widthPixels, metrics.heightPixels), (int) limit);
    }

    /**
     * The longest side each of photoCount photos is loaded at, so that together they stay within
     * the budget of three photos of the target size.
     */
    public static int getMaxPhotoSize(Context context, int photoCount, float limit) {
        // Example: a target of 2340 and 4 photos gives 1755 each. 3 photos get the full target,
        // and 1 photo gets three times it.
        return getTargetSize(context, limit) * 3 / photoCount;
    }

    /**
     * Decodes a MediaStore image by its id, sampled down to about maxSize (half of it for a
     * scrapbook, whose photos are shown smaller) and turned upright by its orientation. Null
     * when the image cannot be read.
     */
    public static Bitmap loadBitmap(Context context, long id, int orientation, int maxSize, boolean isScrapBook) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Scrapbook photos aim at half the size, e.g. 1000 instead of 2000, which can double
            // the sample step.
            options.inSampleSize = sampleSize(options, isScrapBook ? maxSize / 2 : maxSize);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            // A fresh stream is needed, since the bounds pass has read the previous one.
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // Orientation 0 skips the rotation copy. Any failure above, such as a missing image,
            // returns null.
            return bitmap == null || orientation == 0 ? bitmap : rotate(bitmap, orientation);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadBitmapFromPath(String path, int maxSize, boolean isScrapBook) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Same two-pass sampling as the id-based load, but no orientation is applied, and
        // decodeFile gives null for an unreadable file.
        options.inSampleSize = sampleSize(options, isScrapBook ? maxSize / 2 : maxSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest power of two that keeps the longer side at or above maxSize. */
    private static int sampleSize(BitmapFactory.Options bounds, int maxSize) {
        int sample = 1;
        // Example: 4000x3000 with maxSize 1000. 4000/2 and 4000/4 are still at least 1000 but
        // 4000/8 is not, so the sample is 4 and the decode is about 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The direction from (cx, cy) to (x, y) in degrees, clockwise on the screen.
     */
    public static float getAngle(float x, float y, float cx, float cy) {
        // Screen y grows downward, so a point straight below the centre gives 90 and one straight
        // above gives -90.
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }

    /**
     * Writes the bitmap as a PNG, creating the folder if it is missing.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        // mkdirs does nothing when the folder already exists.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect. The result is compress's success
            // flag, and any exception gives false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
