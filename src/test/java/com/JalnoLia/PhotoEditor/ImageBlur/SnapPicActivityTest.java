/*
 * Robolectric tests of SnapPicActivity, the screen that writes a status label over a photo and
 * saves the result. Setup writes a test photo to external storage, starts the activity with that
 * path and waits until the cropper's ImageView has loaded it. One long test then walks the screen
 * in order: text and emoji, colour span, font and size, background alpha, a sticker, rotation,
 * saving, and back. A second test checks that each gravity tab places the label's container and
 * pads the side opposite the label. Every UI step goes through TestSupport, which idles the main
 * looper so posted work lands before each assertion.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.CropperView;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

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
public class SnapPicActivityTest {
    private SnapPicActivity activity;
    /**
     * The status TextView; margin is the LinearLayout whose gravity and padding place it, and
     * photo is the ImageView inside the CropperView.
     */
    private TextView label;
    private LinearLayout margin;
    private ImageView photo;

    @Before
    public void openWithAPhoto() throws Exception {
        File file = TestSupport.writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png"));
        // The photo path travels under AppConstants.EXTRA_PATH; setup() runs create, start and
        // resume before the views are looked up.
        activity = Robolectric.buildActivity(SnapPicActivity.class,
                new Intent().putExtra(AppConstants.EXTRA_PATH, file.getPath())).setup().get();
        label = activity.findViewById(R.id.tvStatus);
        margin = activity.findViewById(R.id.rlMarginTextView);
        photo = ((CropperView) activity.findViewById(R.id.image_crop)).getmImageView();
        // The photo loads off the main thread, so the tests only start once the cropper's
        // ImageView has a drawable (up to about 5 s of polling).
        TestSupport.waitFor(() -> photo.getDrawable() != null);
    }



    /**
     * Draws the label into a bitmap of its own size and reads pixel (2,2), near its top-left
     * corner. The caller sets seekbarCorner to 0 first, so that corner pixel shows the background
     * colour and not a rounded edge.
     */
    private int labelBackground() {
        Bitmap drawn = Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(drawn));
        return drawn.getPixel(2, 2);
    }

    @Test
    public void writesAStatusOnThePhotoAndSavesIt() throws Exception {
        // The blurred image_blur view must already show something once the photo is loaded.
        assertNotEquals(null, ((ImageView) activity.findViewById(R.id.image_blur)).getDrawable());
        TestSupport.selectTab(activity, R.id.tabsToolsMenu, 1);
        EditText edit = activity.findViewById(R.id.edtMain);
        edit.setText("Hello");
        // waitFor with a condition that is always true runs exactly one idle pass of the main
        // looper, so the text watcher's posted update reaches the label.
        TestSupport.waitFor(() -> true);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Hello", label.getText().toString());

        View emojiButton = activity.findViewById(R.id.emoji_btn);
        emojiButton.performClick();
        PopupWindow panel = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        GridView emojis = (GridView) panel.getContentView();
        // Taps emoji 0 and then emoji 1. The expected string is built from the adapter's own
        // items, so the test does not depend on which emoji sit at those positions.
        emojis.performItemClick(null, 0, 0);
        emojis.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> true);
        String two = ((Emojicon) emojis.getItemAtPosition(0)).getEmoji() + ((Emojicon) emojis.getItemAtPosition(1)).getEmoji();
        assertTrue(edit.getText().toString().contains(two));
        assertEquals(edit.getText().toString(), label.getText().toString());
        // A second tap on the same button closes the popup it opened.
        emojiButton.performClick();
        assertFalse(panel.isShowing());

        // The selection is given backwards (start 2, end 0). The span checked below still runs
        // from 0 to 2, so the colour covers the selected range whichever way it was made.
        edit.setSelection(2, 0);
        View textColors = activity.findViewById(R.id.lineColorPickText);
        activity.findViewById(R.id.imgSetColor).performClick();
        TestSupport.waitFor(() -> true);
        // Taps 5/16 of the way across the colour strip, near its top. Only the presence and range
        // of the span is checked, not which colour it carries.
        TestSupport.tap(textColors, textColors.getWidth() * 5 / 16f, 1);
        ForegroundColorSpan[] spans = edit.getText().getSpans(0, 5, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, edit.getText().getSpanStart(spans[0]));
        assertEquals(2, edit.getText().getSpanEnd(spans[0]));
        // EXCLUSIVE_EXCLUSIVE means text typed at either edge of the span does not take the
        // colour.
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, edit.getText().getSpanFlags(spans[0]));

        activity.findViewById(R.id.imgSetFont).performClick();
        ((LinearLayout) activity.findViewById(R.id.llListFont)).getChildAt(1).findViewById(R.id.txt_name).performClick();
        assertEquals(edit.getTypeface(), label.getTypeface());
        ((SeekBar) activity.findViewById(R.id.sliderAlphaText)).setProgress(60);
        // Progress 60 gives a text size of exactly 60 px on both the edit box and the label, so
        // progress maps one to one onto pixels.
        assertEquals(60f, edit.getTextSize(), 0f);
        assertEquals(60f, label.getTextSize(), 0f);

        TestSupport.selectTab(activity, R.id.tabsToolsMenu, 0);
        ((SeekBar) activity.findViewById(R.id.seekbarCorner)).setProgress(0);
        ((SeekBar) activity.findViewById(R.id.seekbarAlpha)).setProgress(100);
        TestSupport.waitFor(() -> true);
        // With corner radius 0, progress 100 gives an opaque black background (alpha 255), and
        // progress 50 gives alpha 128.
        assertEquals(Color.BLACK, labelBackground());
        ((SeekBar) activity.findViewById(R.id.seekbarAlpha)).setProgress(50);
        assertEquals(Color.argb(128, 0, 0, 0), labelBackground());
        ((SeekBar) activity.findViewById(R.id.seekbarAlpha)).setProgress(100);

        TestSupport.selectTab(activity, R.id.tabsToolsMenu, 2);
        ViewGroup stickers = activity.findViewById(R.id.rlMainSticker);
        ((GridView) activity.findViewById(R.id.gridSticker)).performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> true);
        // Adds one sticker, then drags and deletes it, so the layer is empty again before saving.
        TestSupport.dragThenDeleteSticker(stickers);

        TestSupport.selectTab(activity, R.id.tabsToolsMenu, 3);
        Bitmap before = TestSupport.shown(photo);
        TestSupport.selectTab(activity, R.id.tabsTools, 3);
        // before holds the bitmap shown before the rotate tab. Its width equals the new bitmap's
        // height, which shows a quarter turn.
        assertEquals(before.getWidth(), TestSupport.shown(photo).getHeight());

        Bitmap saved = TestSupport.saveAndOpenPreview(activity);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        int[] square = new int[2];
        activity.findViewById(R.id.rlPlayerVideo).getLocationInWindow(square);
        // Maps the label's window position into rlPlayerVideo's frame and adds the same (2,2)
        // offset as labelBackground. The saved file must have opaque black there, so it is assumed
        // to be drawn at the on-screen square's pixel scale.
        assertEquals(Color.BLACK, saved.getPixel(at[0] - square[0] + 2, at[1] - square[1] + 2));

        activity.onBackPressed();
        // Back opens a dialog; the test checks only that the dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachGravityTabPlacesTheLabelAndPadsTheOppositeSide() {
        // Expected gravities of the nine tabs of tabsGravity, in tab order.
        int[] expected = {Gravity.CENTER, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                Gravity.CENTER_VERTICAL | Gravity.START, Gravity.TOP | Gravity.END, Gravity.TOP | Gravity.START,
                Gravity.CENTER_VERTICAL | Gravity.END, Gravity.BOTTOM | Gravity.START, Gravity.BOTTOM | Gravity.END};
        SeekBar padding = activity.findViewById(R.id.seekbarRatio);
        for (int position = 0; position < expected.length; position++) {
            TestSupport.selectTab(activity, R.id.tabsGravity, position);
            assertEquals(expected[position], margin.getGravity());
            padding.setProgress(40);
            int horizontal = expected[position] & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
            // With progress 40 the two sides get 80 px of padding in total. A START label gets
            // left 0 and right 80, an END label gets left 80 and right 0, and a centred label gets
            // 40 on each side. For position 4 (TOP|END), for example, left is 80 and right is 0.
            int left = horizontal == Gravity.END ? 80 : horizontal == Gravity.START ? 0 : 40;
            int right = horizontal == Gravity.START ? 80 : horizontal == Gravity.END ? 0 : 40;
            assertEquals(left, margin.getPaddingLeft());
            assertEquals(right, margin.getPaddingRight());
            // Reset to 0 so the next tab starts without padding.
            padding.setProgress(0);
        }
    }
}
