/*
 * Robolectric tests for the home screen. Each test grants storage write permission and builds the
 * activity, then does one of two things: it clicks buttons or drawer items and checks the Intent
 * that the shadow recorded as started next, or it presses back and checks the dialog and whether
 * the activity is finishing. The tap helper pairs one click with reading one started intent, so
 * each call uses up exactly one recorded start. assertPicker then checks the picker's component,
 * its mode extra and the optional scrap-book flag.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import androidx.core.view.GravityCompat;

import com.JalnoLia.PhotoEditor.ImageBlur.base.MyApplication;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import lib.common.core.ads.AdItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void open() {
        // Granted before the activity is built, so the permission is already held when its
        // creation code runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns null when the click started nothing. getNextStartedActivity also removes the intent
     * from the shadow's queue, so each tap reads only the start its own click caused.
     */
    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        TestSupport.waitFor(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertPicker(Intent intent, String mode, Boolean scrapBook) {
        assertEquals(PickImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getStringExtra(MainActivity.EXTRA_MODE_KEY));
        // An absent extra maps to null, so one parameter covers three cases: square and snap send
        // no flag (null), collage sends false and scrap book sends true. The false default is
        // never read, because hasExtra is checked first.
        assertEquals(scrapBook, intent.hasExtra("is_scrap_book") ? intent.getBooleanExtra("is_scrap_book", false) : null);
    }

    @Test
    public void eachButtonOpensItsScreenAndTheDrawerItemsShareRateAndWrite() {
        assertPicker(tap(R.id.btnSquare), MainActivity.MODE_SQUARE, null);
        assertPicker(tap(R.id.btnSnap), MainActivity.MODE_SNAP, null);
        assertPicker(tap(R.id.btnCollage), MainActivity.MODE_COLLAGE, false);
        assertPicker(tap(R.id.btnScrapBook), MainActivity.MODE_COLLAGE, true);
        assertEquals(MyAlbumActivity.class.getName(), tap(R.id.btnAlbumMain).getComponent().getClassName());
        assertTrue(tap(R.id.btnBestApp).getDataString().endsWith("developer?id=" + lib.common.core.AppUtils.DEVELOPER_ID));

        // Drawer items are driven by calling onNavigationItemSelected directly, with no drawer
        // opened or clicked.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_rate));
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_share));
        // Share and send wrap their real intent in a chooser, so the checked intent is read from
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_send));
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(lib.common.core.AppUtils.feedbackEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** Drawer slides move as frames are drawn: a second of frames. */
    private static void settle(MainActivity screen) {
        // The canvas only has to exist for draw to run. A 1x1 bitmap keeps each pass cheap, and
        // its pixels are never read.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 50 frames of 20 ms each advance the main looper by 1000 ms in total.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.getWindow().getDecorView().draw(frame);
        }
    }

    @Test
    public void backAsksBeforeLeavingAndEitherAnswerCloses() {
        activity.onBackPressed();
        // On a plain home screen, back shows a confirmation dialog instead of finishing.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        // The negative button still finishes the activity; the second half of the test covers the
        // positive one.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());

        // With a promoted app the end drawer is there, and back first closes it.
        ((MyApplication) activity.getApplication()).setItems(new ArrayList<>(Collections.singletonList(
                new AdItem("Notes", "com.example.notes", "notes.png", true))));
        // Built after setItems so this screen is created with the promoted list already in place;
        // the first activity is already finishing.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.openRightDrawer();
        settle(other);
        assertTrue(other.drawer.isDrawerOpen(GravityCompat.END));
        // With the END drawer open, back only closes it and brings up no dialog. settle runs again
        // so the close slide completes before the check.
        other.onBackPressed();
        settle(other);
        assertFalse(other.drawer.isDrawerOpen(GravityCompat.END));
        // Only once the drawer is closed does back bring up the exit dialog, answered here with
        // the positive button.
        other.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(other.isFinishing());
    }
}
