/*
 * Static helpers for the Robolectric screen tests. They write test pictures to files or to the
 * media store, send taps and drags, choose tabs, read the bitmap an ImageView shows and check the
 * Save flow. waitFor is the common pump: it idles the main looper and polls a condition while
 * Glide and worker threads finish. Every helper that touches the UI ends with one waitFor pass, so
 * posted handlers run before the caller asserts anything. resetFileProvider must be called in
 * tests that share files through FileProvider.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the screen tests. */
public final class TestSupport {

    /**
     * Writes a 40x30 PNG of one colour, creating missing parent folders, and returns the same file
     * for chaining.
     */
    public static File writePng(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A photo as a camera leaves it: left half red, right half blue, a yellow disc in the middle.
     * Also makes the app's data folder, as a device has it (the editors' temp file goes there).
     */
    public static File writePhoto(File file) throws Exception {
        new File("/data/data/com.JalnoLia.PhotoEditor.ImageBlur").mkdirs();
        file.getParentFile().mkdirs();
        // 300x200: red for x below 150, blue from 150 on, and a yellow disc of radius 60 centred
        // at (150,100), spanning x 90–210 and y 40–160. Rotation, mirroring or cropping therefore
        // changes what a test sees.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(150, 0, 300, 200, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(150, 100, 60, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Adds a 120x80 photo of one colour to the media store, as a camera app would, in the given
     * top folder (DCIM, Pictures, ...). Returns its id.
     */
    public static long insertImage(String folder, String name, int color) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH gets a trailing slash, so "DCIM" becomes "DCIM/".
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        // The returned content URI ends in the row id, which parseId reads back at the end.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The pixels are written through the resolver into the file behind the new row.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return ContentUris.parseId(uri);
    }

    /**
     * Taps the toolbar's Save, waits for the editor to open the preview, checks that the picture
     * went into the album folder and returns it.
     */
    public static Bitmap saveAndOpenPreview(Activity activity) {
        activity.findViewById(R.id.btnToolbarSave).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Taking the intent off the queue means a later peek only sees activities started after
        // this one.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra(AppConstants.EXTRA_PATH);
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + AppConstants.SAVE_FOLDER + "/"));
        // BitmapFactory.decodeFile returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /** A tap (down, then up) at (x, y) of the view. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the view's own frame. Both events share the same down time, and the
        // up event comes 10 ms later with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // View posts its click handler when it gets ACTION_UP, so this idle pass is needed for the
        // click to take effect before the method returns.
        waitFor(() -> true);
    }

    /** A drag from one point of the view to another, in one move. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // A single MOVE jumps straight to the target 300 ms after the down, with no intermediate
        // points; the up follows 50 ms later at the same spot.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 350, MotionEvent.ACTION_UP, toX, toY, 0));
        waitFor(() -> true);
    }

    /**
     * The layer's one sticker, square art that starts centred at half the layer's width: a drag
     * from its middle moves it 100 px right and keeps it, and a tap on its delete handle, at its
     * top-left corner where it now is, removes it.
     */
    public static void dragThenDeleteSticker(ViewGroup stickers) {
        assertEquals(1, stickers.getChildCount());
        // Worked example for a 720x1000 layer: x=360 and y=500. The drag goes from (360,500) to
        // (460,500). The delete tap lands at (280,320), that is x/2+100 and y−x/2, which assumes
        // the sticker's side is half the layer's width (360).
        float x = stickers.getWidth() / 2f;
        float y = stickers.getHeight() / 2f;
        drag(stickers, x, y, x + 100, y);
        assertEquals(1, stickers.getChildCount());
        tap(stickers, x / 2 + 100, y - x / 2);
        assertEquals(0, stickers.getChildCount());
    }

    public static void selectTab(Activity activity, int id, int position) {
        ((TabLayout) activity.findViewById(id)).getTabAt(position).select();
        waitFor(() -> true);
    }

    /** The bitmap an ImageView shows. */
    public static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Runs the main looper, then again until done answers true (Glide and the screens' worker threads). */
    public static void waitFor(BooleanSupplier done) {
        // Idles before each check, so a condition that is always true means exactly one idle pass.
        // Up to 500 rounds of 10 ms of sleep (about 5 s) are allowed. On timeout the method
        // returns without failing, so callers assert the outcome themselves.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * FileProvider keeps the first external-storage root it saw for the whole process, and each
     * Robolectric test has a new one: forget it so that the share URIs resolve.
     */
    public static void resetFileProvider() throws Exception {
        // Reads FileProvider's private static field by name. If that field is renamed,
        // getDeclaredField throws NoSuchFieldException. get(null) works because the field is
        // static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
