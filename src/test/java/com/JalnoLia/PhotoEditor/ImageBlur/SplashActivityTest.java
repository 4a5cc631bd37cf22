/*
 * Robolectric test of the start-up path. SplashActivity is run against a local PromoServer until
 * it starts MainActivity. The test then checks that three promoted apps are in MyApplication, that
 * the main screen shows them, and that each install button opens that app's store page. After the
 * server is closed and the in-memory list is cleared, a second launch must still produce the same
 * three items.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.JalnoLia.PhotoEditor.ImageBlur.base.MyApplication;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Runs the splash until it opens the main screen, and returns that intent. */
    private static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 300 rounds. Each round makes a 10 ms real sleep, so the splash's worker threads
        // can progress, and then runs 50 ms of main-looper time, so delayed posts fire. The loop
        // stops as soon as a started activity is queued.
        for (int i = 0; i < 300 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(splash.isFinishing());
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity takes it off
        // the queue.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loadsThePromotedAppsThenOpensTheMainScreenAndUsesTheCacheWhenTheServerIsDown() throws Exception {
        // Granted before launch, so any check for this permission in the splash passes without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent main;
        // try-with-resources closes the server at the end of the block, so the second launch below
        // runs with no server.
        try (PromoServer server = new PromoServer()) {
            main = launch();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(3, app.getItems().size());
            assertEquals("Card Maker", app.getItems().get(0).getName());

            MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            ImageView promoted = screen.findViewById(R.id.imgAds);
            TestSupport.waitFor(() -> promoted.getDrawable() != null);
            assertNotNull(promoted.getDrawable());
            ListView apps = screen.findViewById(R.id.lvApps);
            assertEquals(3, apps.getChildCount());
            for (int i = 0; i < 3; i++) {
                View install = apps.getChildAt(i).findViewById(R.id.btnInstall);
                // Taps the row at the centre of its btnInstall. getLeft and getTop are in the
                // row's own frame, the same frame the tap's coordinates use.
                TestSupport.tap(apps.getChildAt(i), install.getLeft() + install.getWidth() / 2f, install.getTop() + install.getHeight() / 2f);
                assertEquals("market://details?id=" + app.getItems().get(i).getPackageName(),
                        shadowOf(screen).getNextStartedActivity().getDataString());
            }
        }

        // Empties the in-memory list, so the three items seen after the next launch cannot be left
        // over from the first one.
        app.setItems(new ArrayList<>());
        main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, app.getItems().size());
        assertEquals("com.example.notes", app.getItems().get(1).getPackageName());
    }
}
