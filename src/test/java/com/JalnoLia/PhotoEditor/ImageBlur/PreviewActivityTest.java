/*
 * Robolectric test for the preview screen. It writes a red PNG under the external
 * BlurImageBackground folder, opens the preview with that path as EXTRA_PATH and waits for the
 * image to load. It then checks that the share button starts a chooser wrapping a send intent. The
 * shared stream must be a content URI from the app's provider authority with type image/png, never
 * a raw file URI.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Test
    public void showsTheSavedImageAndSharesItThroughTheFileProvider() throws Exception {
        TestSupport.resetFileProvider();
        File png = TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "BlurImageBackground/saved.png"), Color.RED);
        Intent intent = new Intent().putExtra(AppConstants.EXTRA_PATH, png.getAbsolutePath());
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

        ImageView preview = activity.findViewById(R.id.imagePreview);
        // The image is set after setup returns, so the drawable is waited for before the
        // assertion.
        TestSupport.waitFor(() -> preview.getDrawable() != null);
        assertNotNull(preview.getDrawable());

        activity.findViewById(R.id.btnShareMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.JalnoLia.PhotoEditor.ImageBlur.provider", stream.getAuthority());
        assertEquals("image/png", share.getType());
    }
}
