/*
 * Runs FilterActivity on a 60x40 picture of one colour, handed over through MyApplication. The
 * tests tap entries of the filter strip and read the preview's centre pixel to see which filter is
 * applied.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.JalnoLia.PhotoEditor.ImageBlur.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    private static final int SOURCE = Color.rgb(200, 120, 40);
    private MyApplication app;
    private FilterActivity activity;

    @Before
    public void openWithTheEditorsBitmap() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(SOURCE);
        // Set before the activity is built, so the screen opens on this picture.
        app.setBitmap(source);
        activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
    }

    private void tapFilter(int position) {
        ((LinearLayout) activity.findViewById(R.id.llListFilter)).getChildAt(position).performClick();
    }

    private int previewCenter() {
        View preview = activity.findViewById(R.id.imageFilter);
        Bitmap drawn = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(drawn));
        // The centre pixel alone stands for the whole picture, which is enough because the source
        // has one colour everywhere.
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    @Test
    public void appliesTheTappedFilterAndHandsTheResultBack() {
        assertEquals(18, ((LinearLayout) activity.findViewById(R.id.llListFilter)).getChildCount());
        assertEquals(SOURCE, previewCenter());
        tapFilter(3);
        assertNotEquals(SOURCE, previewCenter());
        // Position 0 gives back the untouched source.
        tapFilter(0);
        assertEquals(SOURCE, previewCenter());
        tapFilter(3);

        activity.findViewById(R.id.btnToolbarSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap result = app.getBitmap();
        // Position 3 turns each channel c into 255 - c, so 200, 120 and 40 become 55, 135 and 215.
        // That picture is what comes back in MyApplication after saving.
        assertEquals(Color.rgb(55, 135, 215), result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }

    @Test
    public void eachPositionGivesItsOwnPixelsAndNoneLeavesThePicture() {
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int position = 0; position < 18; position++) {
            tapFilter(position);
            seen.add(previewCenter());
        }
        // 18 distinct colours: no two positions give the same result on this colour, and every one
        // of the 18 children applies a filter.
        assertEquals(18, seen.size());
        tapFilter(0);
        assertEquals(SOURCE, previewCenter());
    }
}
