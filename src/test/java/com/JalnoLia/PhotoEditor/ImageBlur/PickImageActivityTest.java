/*
 * Robolectric tests for the image picker. Before each test, read permission is granted and four
 * images are inserted with their ids kept in ids. The grid lists them newest first, so grid
 * position 0 is d and position 3 is a. open builds the picker with a mode and a false scrap-book
 * flag, then waits for the pager's first child to be a grid with rows. The helpers click grid
 * rows, read each row's selected mark, and draw frames so the folder drawer can finish sliding.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PickImageActivityTest {
    /**
     * Media ids in insertion order: ids[0] is a and ids[3] is d.
     */
    private long[] ids;

    /** Four photos, a to d, shown newest first: two in DCIM, two in Pictures. */
    @Before
    public void addPhotos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ids = new long[]{TestSupport.insertImage("DCIM", "a.png", Color.RED), TestSupport.insertImage("DCIM", "b.png", Color.GREEN),
                TestSupport.insertImage("Pictures", "c.png", Color.BLUE), TestSupport.insertImage("Pictures", "d.png", Color.YELLOW)};
    }

    private static PickImageActivity open(String mode) {
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_MODE_KEY, mode).putExtra("is_scrap_book", false);
        PickImageActivity activity = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        // grid returns null until the pager has created its first page, so this wait covers that
        // case as well as empty rows.
        TestSupport.waitFor(() -> grid(activity) != null && grid(activity).getChildCount() > 0);
        return activity;
    }

    private static RecyclerView grid(PickImageActivity activity) {
        // Relies on the pager's first child being the photo grid; any other child type fails this
        // cast.
        return (RecyclerView) ((ViewPager) activity.findViewById(R.id.mMainViewPager)).getChildAt(0);
    }

    private static void tapPhoto(PickImageActivity activity, int position) {
        grid(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.waitFor(() -> true);
    }

    /**
     * tvSelected is visible only on grid rows that are currently in the selection.
     */
    private static boolean marked(PickImageActivity activity, int position) {
        TestSupport.waitFor(() -> true);
        return grid(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvSelected).getVisibility() == View.VISIBLE;
    }

    /** The drawer slides as frames are drawn: draw a second of them. */
    private static void drawFrames(PickImageActivity activity) {
        View screen = activity.getWindow().getDecorView();
        // The canvas is the size of the window. 30 frames of 30 ms each advance the looper by 900
        // ms in total.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            screen.draw(canvas);
        }
    }

    @Test
    public void picksPhotosForTheCollageInOrder() {
        PickImageActivity activity = open(MainActivity.MODE_COLLAGE);
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        RecyclerView strip = activity.findViewById(R.id.rc_selected_photos);
        TextView title = activity.findViewById(R.id.tv_selected_title);

        // Next with nothing picked shows the minimum-count toast.
        activity.findViewById(R.id.btnToolbarNext).performClick();
        assertEquals(activity.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());

        // These taps pick a, d and c in that order. The strip keeps tap order, not grid order.
        tapPhoto(activity, 3);
        tapPhoto(activity, 0);
        tapPhoto(activity, 1);
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals("Selected 3 image(s)", title.getText().toString());

        // Strip index 2 is c, the third pick. Removing it there also clears its mark on grid
        // position 1.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertFalse(marked(activity, 1));
        assertEquals("Selected 2 image(s)", title.getText().toString());

        activity.findViewById(R.id.btnToolbarNext).performClick();
        Intent collage = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        // The ids follow pick order: a (ids[0]) then d (ids[3]). The orientation list holds one 0
        // per picked photo.
        assertArrayEquals(new long[]{ids[0], ids[3]}, collage.getLongArrayExtra("photo_id_list"));
        assertArrayEquals(new int[]{0, 0}, collage.getIntArrayExtra("photo_orientation_list"));
        // Using true as the default makes this fail if the extra is missing, not only if it is
        // true.
        assertFalse(collage.getBooleanExtra("is_scrap_book", true));

        // btn_clear empties the strip, resets the count text and unmarks the grid rows.
        activity.findViewById(R.id.btn_clear).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(0, strip.getAdapter().getItemCount());
        assertFalse(marked(activity, 0));
        assertEquals("Selected 0 image(s)", title.getText().toString());
    }

    @Test
    public void aSingleTapOpensTheSquareOrSnapEditorWithThePhoto() {
        PickImageActivity square = open(MainActivity.MODE_SQUARE);
        tapPhoto(square, 0);
        Intent editor = shadowOf(square).getNextStartedActivity();
        assertEquals(PhotoSquareActivity.class.getName(), editor.getComponent().getClassName());
        // Position 0 is the newest photo, d, so the path handed to the editor decodes to yellow.
        assertEquals(Color.YELLOW, BitmapFactory.decodeFile(editor.getStringExtra(AppConstants.EXTRA_PATH)).getPixel(0, 0));

        PickImageActivity snap = open(MainActivity.MODE_SNAP);
        tapPhoto(snap, 3);
        editor = shadowOf(snap).getNextStartedActivity();
        assertEquals(SnapPicActivity.class.getName(), editor.getComponent().getClassName());
        // Position 3 is the oldest photo, a, so the snap editor's file decodes to red.
        assertEquals(Color.RED, BitmapFactory.decodeFile(editor.getStringExtra(AppConstants.EXTRA_PATH)).getPixel(0, 0));
    }

    @Test
    public void theDrawerListsTheFoldersAndBackReturnsToAllPhotos() {
        PickImageActivity activity = open(MainActivity.MODE_SQUARE);
        ListView folders = activity.findViewById(R.id.lvFolder);
        // Two folders, DCIM and Pictures. In square mode the toolbar's next button opens this
        // folder drawer.
        assertEquals(2, folders.getAdapter().getCount());
        activity.findViewById(R.id.btnToolbarNext).performClick();
        drawFrames(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(folders));

        // The test does not assume the folders' order; it finds the DCIM index by name.
        int dcim = "DCIM".equals(((com.JalnoLia.PhotoEditor.ImageBlur.picker.model.FolderItem) folders.getAdapter().getItem(0)).name) ? 0 : 1;
        folders.performItemClick(null, dcim, dcim);
        drawFrames(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(folders));
        // Only DCIM's two photos remain, and the toolbar title switches to the folder name.
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertEquals("DCIM", ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText().toString());

        // The first back leaves the folder view, restoring all four photos and the default title
        // without finishing. Only a second back finishes the activity.
        activity.onBackPressed();
        TestSupport.waitFor(() -> true);
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.pick_images_activity), ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
