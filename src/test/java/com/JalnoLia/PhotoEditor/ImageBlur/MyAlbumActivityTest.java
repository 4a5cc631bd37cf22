/*
 * Robolectric tests for the album screen, run on a tall 320x1400 dp window so that all three rows
 * are laid out and findViewHolderForAdapterPosition finds a holder for each. The first test writes
 * three PNGs into the album folder with distinct modification times. It then checks their order,
 * that a row click opens the preview with that file's path, and that the overflow popup's first
 * and second entries share and delete the picture. The second test writes no album files and waits
 * for the list to be hidden.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.PhotoEditor.ImageBlur.sticker.MediaFileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1400dp")
public class MyAlbumActivityTest {

    /**
     * Throws NullPointerException if the row at position is not bound yet, which is why the caller
     * first waits for position 2.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listsTheAlbumNewestFirstAndOpensSharesAndDeletesAPicture() throws Exception {
        TestSupport.resetFileProvider();
        File album = new File(MediaFileUtils.getAlbumPath());
        File old = TestSupport.writePng(new File(album, "old.png"), Color.RED);
        File newest = TestSupport.writePng(new File(album, "newest.png"), Color.GREEN);
        File middle = TestSupport.writePng(new File(album, "middle.png"), Color.BLUE);
        // Timestamps rise from old to middle to newest. The write order (old, newest, middle) and
        // the name order (middle, newest, old) both differ from the expected newest, middle, old,
        // so only sorting by modification time can pass.
        old.setLastModified(1_000_000_000_000L);
        middle.setLastModified(1_500_000_000_000L);
        newest.setLastModified(1_600_000_000_000L);

        MyAlbumActivity activity = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is filled after setup returns, so the adapter and the third row are both waited
        // for before any row is read.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("newest", title(list, 0));
        assertEquals("middle", title(list, 1));
        assertEquals("old", title(list, 2));

        // After sorting, position 1 is middle, so the preview must receive middle's absolute path.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(middle.getAbsolutePath(), preview.getStringExtra(AppConstants.EXTRA_PATH));

        View overflow = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.overflow);
        overflow.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 0, 0);
        // Popup item 0, chosen above, is share. Its chooser wraps a send intent whose stream is a
        // content URI, not a plain file path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("middle.png"));

        // A fresh popup is fetched for the second choice instead of reusing the first one.
        overflow.performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 1, 1);
        // Item 1 is delete, and it acts only after the dialog's positive button. Afterwards the
        // file is gone and the adapter is down to two rows.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(middle.exists());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void hidesTheListWhenTheAlbumFolderIsMissing() throws Exception {
        MyAlbumActivity activity = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Visibility is the signal here, not the item count: without album files the list is set
        // to GONE.
        TestSupport.waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
