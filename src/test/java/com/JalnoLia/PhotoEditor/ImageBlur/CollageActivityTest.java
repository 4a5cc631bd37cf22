/*
 * Drives CollageActivity through Robolectric with three solid-colour photos and checks the page by
 * reading pixels. pixel and tapPhoto map page coordinates to the screen through the same zoom,
 * screenPixel paints the editor into a bitmap, and dialog returns the latest dialog shown. Every
 * test opens the screen, either through open or with its own intent, and waits until the editor
 * view exists before touching it.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The screen is 720x1280 px: the square page is at y 280 to 1000, shown at 0.95 about its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageActivityTest {
    private long[] ids;

    @Before
    public void addPhotos() throws Exception {
        // Runs before each test: grants storage reading and inserts the photos, so ids holds red,
        // green and blue in that order, which the page positions below rely on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ids = new long[]{TestSupport.insertImage("Pictures", "red.png", Color.RED),
                TestSupport.insertImage("Pictures", "green.png", Color.GREEN),
                TestSupport.insertImage("DCIM", "blue.png", Color.BLUE)};
    }

    private CollageActivity open(boolean scrapBook) {
        // One orientation per id, all 0, so no photo is turned; is_scrap_book switches to the free
        // layout.
        Intent intent = new Intent().putExtra("photo_id_list", ids)
                .putExtra("photo_orientation_list", new int[]{0, 0, 0}).putExtra("is_scrap_book", scrapBook);
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        // The editor view is added after setup returns, so reading pixels before this wait would
        // meet a missing child.
        TestSupport.waitFor(() -> editor(activity) != null);
        return activity;
    }

    private static View editor(Activity activity) {
        // The first child of rlMainMirror; null while the container is still empty.
        return ((ViewGroup) activity.findViewById(R.id.rlMainMirror)).getChildAt(0);
    }

    /**
     * The page as drawn, at page coordinates (0..720 each way) before the 0.95 zoom. The editor
     * leaves its photo layer for its parent to close, as a parent's drawChild does.
     */
    private static int pixel(Activity activity, float x, float y) {
        // Page point (180, 180) lands on the screen at x 360 - 180 * 0.95 = 189 and y 640 + (460 -
        // 640) * 0.95 = 469. The page's y is shifted by 280 first because the page starts there on
        // the screen.
        return screenPixel(activity, 360 + (x - 360) * 0.95f, 640 + (y + 280 - 640) * 0.95f);
    }

    private static int screenPixel(Activity activity, float x, float y) {
        View editor = editor(activity);
        Bitmap drawn = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        // Saving before the draw and restoring to that count afterwards closes whatever the editor
        // left open. That way its photo layer is composited into the bitmap before the pixel is
        // read.
        int saved = canvas.save();
        editor.draw(canvas);
        canvas.restoreToCount(saved);
        return drawn.getPixel((int) x, (int) y);
    }


    private static void tapPhoto(Activity activity, float x, float y) {
        // Taps at the same screen point that pixel reads for these page coordinates.
        TestSupport.tap(editor(activity), 360 + (x - 360) * 0.95f, 640 + (y + 280 - 640) * 0.95f);
    }


    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void makesACollageAndSavesIt() throws Exception {
        CollageActivity activity = open(false);
        // In the first style, red and green share the top row and blue fills the bottom. Page x
        // 360 is the gap between the top cells, where the white background shows.
        assertEquals(Color.RED, pixel(activity, 180, 180));
        assertEquals(Color.GREEN, pixel(activity, 540, 180));
        assertEquals(Color.BLUE, pixel(activity, 360, 540));
        assertEquals(Color.WHITE, pixel(activity, 360, 180));

        RecyclerView styles = activity.findViewById(R.id.recycler_style);
        // Style 2 puts green under the page centre; style 0 is then restored so the coordinates
        // below still hold.
        styles.getChildAt(2).performClick();
        assertEquals(Color.GREEN, pixel(activity, 360, 360));
        styles.getChildAt(0).performClick();

        TestSupport.selectTab(activity, R.id.tabs, 2);
        View colors = activity.findViewById(R.id.lineColorPick);
        // Tapping nine sixteenths along the strip, 5 px from its top, picks the swatch the next
        // line expects, which then fills the gap.
        TestSupport.tap(colors, colors.getWidth() * 9 / 16f, 5);
        assertEquals(0xFFFFEB3B, pixel(activity, 360, 180));

        TestSupport.selectTab(activity, R.id.tabs, 3);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with the blue photo's content URI, as if the gallery had returned
        // it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids[2])));
        // Robolectric's MediaStore.Images.Media.getBitmap hands back a blank stand-in picture, so
        // only the change of background from the yellow fill is seen here.
        assertNotEquals(0xFFFFEB3B, pixel(activity, 360, 180));

        TestSupport.selectTab(activity, R.id.tabs, 6);
        ((GridView) dialog().getCustomView().findViewById(R.id.gridPageFragment)).performItemClick(null, 0, 0);
        ViewGroup stickers = activity.findViewById(R.id.rlMainSticker);
        TestSupport.waitFor(() -> true);
        TestSupport.dragThenDeleteSticker(stickers);
        TestSupport.selectTab(activity, R.id.tabs, 7);
        ((EditText) dialog().getCustomView().findViewById(R.id.edtMain)).setText("Hi");
        View textColors = dialog().getCustomView().findViewById(R.id.lineColorPick);
        // Same swatch as the background, so the text is drawn in the colour that is later searched
        // for in the saved picture.
        TestSupport.tap(textColors, textColors.getWidth() * 9 / 16f, 5);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // A sticker again, moved off the text.
        TestSupport.selectTab(activity, R.id.tabs, 6);
        ((GridView) dialog().getCustomView().findViewById(R.id.gridPageFragment)).performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> true);
        TestSupport.drag(stickers, 360, 640, 660, 640);
        Bitmap layer = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(layer));
        // The sticker's own colour at its new place. It is read from the sticker layer alone and
        // looked for in the saved picture at the end.
        int sticker = layer.getPixel(660, 640);

        tapPhoto(activity, 180, 180);
        // Selecting a cell shows the tools row. Tool 1, followed by a tap on the green cell, swaps
        // the two photos.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.itemTabsTools).getVisibility());
        TestSupport.selectTab(activity, R.id.itemTabsTools, 1);
        tapPhoto(activity, 540, 180);
        assertEquals(Color.GREEN, pixel(activity, 180, 180));
        assertEquals(Color.RED, pixel(activity, 540, 180));
        // The page's spacing still follows its own smallest cell (360 px): 20 gives 28.8 px.
        ((android.widget.SeekBar) activity.findViewById(R.id.sb_padding)).setProgress(20);
        // Page x 27 is still inside the 28.8 px spacing and x 31 is past it, inside the green
        // photo.
        assertNotEquals(Color.GREEN, pixel(activity, 27, 180));
        assertEquals(Color.GREEN, pixel(activity, 31, 180));

        Bitmap saved = TestSupport.saveAndOpenPreview(activity);
        // The quarter points fall in the top-left cell, now green, and in the bottom band, which
        // is blue.
        assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 4));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 4, saved.getHeight() * 3 / 4));
        // The editor's own layer stays out of the sticker capture: no row is its background,
        // and the sticker and the yellow text are in the picture.
        int editorBackground = screenPixel(activity, 360, 100);
        int[] row = new int[saved.getWidth()];
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int y = 0; y < saved.getHeight(); y++) {
            saved.getPixels(row, 0, row.length, 0, y, row.length, 1);
            assertNotEquals(editorBackground, row[row.length / 2]);
            for (int c : row) colours.add(c);
        }
        assertTrue(colours.contains(sticker));
        // The yellow background was replaced by the picked photo earlier, so this colour can only
        // come from the text.
        assertTrue(colours.contains(0xFFFFEB3B));
    }

    @Test
    public void aSinglePhotoPathFillsThePageAndAnUnreadableOneCloses() throws Exception {
        // A path extra is used instead of ids; the single photo fills the page, so its centre is
        // red.
        File photo = TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "DCIM/red.png"), Color.RED);
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class,
                new Intent().putExtra("selected_image_path", photo.getPath())).setup().get();
        TestSupport.waitFor(() -> editor(activity) != null);
        assertEquals(Color.RED, pixel(activity, 360, 360));

        CollageActivity unreadable = Robolectric.buildActivity(CollageActivity.class,
                new Intent().putExtra("selected_image_path", photo.getPath() + ".missing")).setup().get();
        TestSupport.waitFor(unreadable::isFinishing);
        assertEquals(unreadable.getString(R.string.strloadFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSaveSaysSoAndOpensNoPreview() {
        CollageActivity activity = open(false);
        File album = new File(Environment.getExternalStorageDirectory() + AppConstants.SAVE_FOLDER);
        File[] files = album.listFiles();
        // listFiles gives null when the album is already gone, hence the empty array. Deleting the
        // folder as well leaves the save no folder to write into.
        for (File file : files == null ? new File[0] : files) file.delete();
        album.delete();
        activity.findViewById(R.id.btnToolbarSave).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.strSaveFail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deletingAPhotoAsksFirstAndKeepsTheOthersInOrder() {
        CollageActivity activity = open(false);
        // Selects green; tool 0 opens a confirmation, which is accepted on the next line.
        tapPhoto(activity, 540, 180);
        TestSupport.selectTab(activity, R.id.itemTabsTools, 0);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        // With green gone, the two remaining photos are laid out again in their old order: red at
        // the bottom left and blue at the top right.
        assertEquals(Color.RED, pixel(activity, 180, 540));
        assertEquals(Color.BLUE, pixel(activity, 540, 180));

        tapPhoto(activity, 180, 180);
        TestSupport.selectTab(activity, R.id.itemTabsTools, 0);
        // Red is deleted next. The last delete, on blue, is never confirmed, so blue stays and
        // covers the page centre.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        tapPhoto(activity, 180, 540);
        TestSupport.selectTab(activity, R.id.itemTabsTools, 0);
        assertEquals(Color.BLUE, pixel(activity, 360, 360));
    }

    @Test
    public void spacingRoundingAndRatioReshapeThePage() {
        CollageActivity activity = open(false);
        TestSupport.selectTab(activity, R.id.tabs, 4);
        ((android.widget.SeekBar) activity.findViewById(R.id.sb_padding)).setProgress(5);
        ((android.widget.SeekBar) activity.findViewById(R.id.sb_padding)).setProgress(0);
        // With no spacing, red reaches page x 358, two pixels short of the middle.
        assertEquals(Color.RED, pixel(activity, 358, 180));
        ((android.widget.SeekBar) activity.findViewById(R.id.sb_round)).setProgress(100);
        // Full rounding cuts the page corner, so (1, 1) no longer shows red.
        assertNotEquals(Color.RED, pixel(activity, 1, 1));
        TestSupport.selectTab(activity, R.id.tabs, 5);
        assertEquals(Color.RED, pixel(activity, 40, 300));
        ((RecyclerView) activity.findViewById(R.id.recycler_ratio)).getChildAt(2).performClick();
        // Ratio 2 reshapes the page, so page point (40, 300) no longer falls on the red photo.
        assertNotEquals(Color.RED, pixel(activity, 40, 300));
    }

    /**
     * Scrapbook pages are not zoomed. The three photos start as 360x240 boxes on the screen: red
     * at (0, 340), green at (180, 700), blue at (360, 520).
     */
    @Test
    public void scrapBookPhotosMoveScaleByTheHandleAndAskBeforeDeleting() {
        CollageActivity activity = open(true);
        View editor = editor(activity);
        // Red spans x 0 to 360 and y 340 to 580. The tap at (100, 430) selects it, and (400, 430),
        // to its right, shows white.
        TestSupport.tap(editor, 100, 430);
        assertEquals(Color.WHITE, screenPixel(activity, 400, 430));
        // Dragging 200 px to the right moves red to x 200 to 560, which covers (400, 430).
        TestSupport.drag(editor, 100, 430, 300, 430);
        assertEquals(Color.RED, screenPixel(activity, 400, 430));

        assertEquals(Color.BLUE, screenPixel(activity, 600, 600));
        // The drag starts on the moved red box's bottom-right corner (560, 580). Pulling it 80 px
        // each way enlarges red over (600, 600), which was blue.
        TestSupport.drag(editor, 560, 580, 640, 660);
        assertEquals(Color.RED, screenPixel(activity, 600, 600));

        // (125, 265) lies above red's starting top edge of 340, so what it hits comes from the
        // moved and enlarged red box. The dialog shows that the photo is not removed without
        // asking.
        TestSupport.tap(editor, 125, 265);
        assertTrue(dialog().isShowing());
        assertEquals(activity.getString(R.string.strDeleteShape), dialog().getTitleView().getText().toString());
    }
}
