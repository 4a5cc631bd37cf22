/*
 * Robolectric tests for the square photo editor on a 360x640 dp xhdpi screen. Before each test a
 * photo is written under DCIM and its path is passed as EXTRA_PATH. Setup waits until both the
 * cropper's inner image and the background image have drawables. Tests select tabs by index on two
 * bars (tabsToolsMenu for panels, tabsTools for transforms) and read back the bitmaps these two
 * ImageViews show. The first test also round-trips through the filter screen and the
 * save-and-preview path.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoSquareActivityTest {
    private PhotoSquareActivity activity;
    private ImageView background;
    private ImageView photo;

    @Before
    public void openWithAPhoto() throws Exception {
        File file = TestSupport.writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png"));
        activity = Robolectric.buildActivity(PhotoSquareActivity.class,
                new Intent().putExtra(AppConstants.EXTRA_PATH, file.getPath())).setup().get();
        background = activity.findViewById(R.id.image_blur);
        // The editable photo is the ImageView held inside the cropper view, not the cropper
        // itself.
        photo = ((com.JalnoLia.PhotoEditor.ImageBlur.photosquare.CropperView) activity.findViewById(R.id.image_crop)).getmImageView();
        // Both images are set after setup returns, so no test may read them before this wait
        // succeeds.
        TestSupport.waitFor(() -> photo.getDrawable() != null && background.getDrawable() != null);
    }



    @Test
    public void editsThePhotoAndSavesThePictureIntoTheAlbum() throws Exception {
        ViewGroup stickers = activity.findViewById(R.id.rlMainSticker);
        // Menu tab 5 is the sticker grid. The first sticker is added, then dragged and deleted, so
        // it should leave no child in rlMainSticker.
        TestSupport.selectTab(activity, R.id.tabsToolsMenu, 5);
        ((GridView) activity.findViewById(R.id.gridSticker)).performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> true);
        TestSupport.dragThenDeleteSticker(stickers);

        // Menu tab 6 is text entry, and imgSetFinish commits the typed "Hi" as a sticker.
        TestSupport.selectTab(activity, R.id.tabsToolsMenu, 6);
        ((EditText) activity.findViewById(R.id.edtMain)).setText("Hi");
        TestSupport.waitFor(() -> true);
        activity.findViewById(R.id.imgSetFinish).performClick();
        // Only the text sticker remains because the image sticker was deleted, so the count is 1,
        // not 2.
        assertEquals(1, stickers.getChildCount());

        // Menu tab 1 lists effects. Tapping the first one puts an overlay drawable on
        // image_effect, which later shows up in the saved picture.
        TestSupport.selectTab(activity, R.id.tabsToolsMenu, 1);
        RecyclerView effects = activity.findViewById(R.id.recycler_filter_video);
        effects.getChildAt(0).performClick();
        assertNotNull(((ImageView) activity.findViewById(R.id.image_effect)).getDrawable());

        // Menu tab 4 is the colour panel. A tap at (1,1) on the colour strip sets a colour filter
        // on the background.
        TestSupport.selectTab(activity, R.id.tabsToolsMenu, 4);
        TestSupport.tap(activity.findViewById(R.id.lineColorPick), 1, 1);
        assertNotNull(background.getColorFilter());

        // Blur at 0, Left, then the filter screen's fourth filter (it inverts): the photo comes
        // back turned and inverted, and the background (its top square) shows it sharp.
        SeekBar slider = activity.findViewById(R.id.seekbarBlur);
        // Blur 0 leaves the background sharp, so its pixels can be matched exactly. setProgress
        // does not call onStopTrackingTouch, so the test calls it directly to apply the value.
        slider.setProgress(0);
        activity.onStopTrackingTouch(slider);
        // tabsTools index 2 is the quarter-turn rotation, which the later taller-than-wide check
        // relies on.
        TestSupport.selectTab(activity, R.id.tabsTools, 2);
        TestSupport.selectTab(activity, R.id.tabsToolsMenu, 0);
        // Menu tab 0 starts the filter screen. The captured intent is used both to build that
        // screen and to hand its result back.
        Intent filter = shadowOf(activity).getNextStartedActivity();
        FilterActivity filterScreen = Robolectric.buildActivity(FilterActivity.class, filter).setup().get();
        ((LinearLayout) filterScreen.findViewById(R.id.llListFilter)).getChildAt(3).performClick();
        // After saving on the filter screen, the result is delivered by hand with receiveResult,
        // because the two separately built activities are not linked.
        filterScreen.findViewById(R.id.btnToolbarSave).performClick();
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent());
        Bitmap shown = TestSupport.shown(photo);
        assertTrue(shown.getHeight() > shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(Color.YELLOW, shown.getPixel(5, 5));
        Bitmap back = TestSupport.shown(background);
        // The sample point is given as fractions of the bitmap size, so it stays in place whatever
        // size the background is decoded at.
        assertEquals(Color.BLUE, back.getPixel(back.getWidth() * 77 / 100, back.getHeight() * 3 / 4));

        // The saved square is 720x720, which matches the 360 dp screen width at xhdpi's 2x
        // density. The pixels (10,10) and (10,710) lie 10 px inside the top and bottom edges.
        Bitmap saved = TestSupport.saveAndOpenPreview(activity);
        assertEquals(720, saved.getWidth());
        assertEquals(720, saved.getHeight());
        assertEquals(Color.YELLOW, saved.getPixel(10, 10));
        assertEquals(Color.CYAN, saved.getPixel(10, 710));
        Bitmap effect = BitmapFactory.decodeResource(activity.getResources(), R.drawable.effect_theme1);
        // The effect chosen earlier is drawn into the saved picture. Pixel (360,150) sits on the
        // centre column (720 / 2) and must equal the effect drawable's own centre pixel.
        assertEquals(effect.getPixel(effect.getWidth() / 2, effect.getHeight() / 2), saved.getPixel(360, 150));
    }

    @Test
    public void theBlurSliderBlursTheBackgroundOnReleaseAndZeroShowsItSharp() {
        // Progress 0 gives the sharp background and 80 a blurred one. Each value is applied only
        // by the explicit stop-tracking call that follows it.
        SeekBar slider = activity.findViewById(R.id.seekbarBlur);
        slider.setProgress(0);
        activity.onStopTrackingTouch(slider);
        Bitmap sharp = TestSupport.shown(background);
        slider.setProgress(80);
        activity.onStopTrackingTouch(slider);
        Bitmap blurred = TestSupport.shown(background);
        // At half the width the sharp image is exactly YELLOW. Blurring mixes in neighbouring
        // colours, so the same pixel changes.
        int edge = sharp.getWidth() / 2;
        assertEquals(Color.YELLOW, sharp.getPixel(edge, sharp.getHeight() / 2));
        assertNotEquals(Color.YELLOW, blurred.getPixel(edge, blurred.getHeight() / 2));
    }

    @Test
    public void rotatingTurnsThePhotoAndFlippingMirrorsIt() {
        // tabsTools index 2 turns the photo a quarter, so width and height swap. Index 4 mirrors
        // it horizontally, so the top-left pixel moves to the top-right.
        Bitmap before = TestSupport.shown(photo);
        TestSupport.selectTab(activity, R.id.tabsTools, 2);
        Bitmap turned = TestSupport.shown(photo);
        assertEquals(before.getWidth(), turned.getHeight());
        assertEquals(before.getHeight(), turned.getWidth());
        TestSupport.selectTab(activity, R.id.tabsTools, 4);
        Bitmap flipped = TestSupport.shown(photo);
        assertEquals(turned.getPixel(0, 0), flipped.getPixel(flipped.getWidth() - 1, 0));
    }

    @Test
    public void aPatternTileRepeatsOverTheWholeBackground() {
        // Menu tab 3 is the pattern panel, and its first entry sets the tory1 tile as a repeating
        // background.
        TestSupport.selectTab(activity, R.id.tabsToolsMenu, 3);
        ((RecyclerView) activity.findViewById(R.id.recycler_pattern)).getChildAt(0).performClick();
        Bitmap pattern = TestSupport.shown(background);
        assertEquals(pattern.getWidth(), pattern.getHeight());
        Bitmap tile = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tory1);
        int x = tile.getWidth() / 2;
        int y = tile.getHeight() / 2;
        // The tile's centre is compared with the same point three tiles right and two tiles down.
        // They are equal only if the tile repeats at its decoded size.
        assertEquals(pattern.getPixel(x, y), pattern.getPixel(x + 3 * tile.getWidth(), y + 2 * tile.getHeight()));
        assertEquals(0, Color.alpha(pattern.getPixel(0, 0)));
    }

    @Test
    public void backAsksWhetherToSaveFirst() {
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
