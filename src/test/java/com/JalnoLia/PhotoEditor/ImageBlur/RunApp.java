/*
 * Launches the app's launcher activity in Robolectric and waits until it starts the next screen,
 * then builds that screen. Along the way it saves screenshots of both screens and 30 frames of the
 * promoted-apps panel opening, printing where they went. The promo server runs for the whole
 * sequence, so the promoted-app list is fetched from localhost.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start: runs the manifest's launcher activity in Robolectric on a phone-sized screen,
 * as a device would, and writes each screen it reaches to target/screenshots/. Its name matches
 * no surefire include, so `mvn test` skips it; run it with
 *   mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What a device has: the user allowed storage, the storage and the app's data folder exist.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The external storage root and the app's data folder are created up front so that code
        // writing under them finds them present.
        Environment.getExternalStorageDirectory().mkdirs();
        new File("/data/data/" + app.getPackageName()).mkdirs();
        try (PromoServer server = new PromoServer()) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class is read from the manifest at runtime, not named in the test.
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity splash = Robolectric.buildActivity(cls, launch).setup().get();
            System.out.println("screen: " + Screenshots.save(splash, cls.getSimpleName()));
            // Each pass sleeps 10 ms of real time for background threads, then advances the main
            // looper 50 ms. peek leaves the intent queued for the read below.
            while (shadowOf(splash).peekNextStartedActivity() == null) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // Robolectric only records the start, so the next screen is built here from the taken
            // intent.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity main = Robolectric.buildActivity(nextClass, next).setup().get();
            // The condition never holds, so this call lasts as long as the helper lets it wait,
            // giving the main screen time to load.
            TestSupport.waitFor(() -> false);
            System.out.println("screen: " + Screenshots.save(main, nextClass.getSimpleName()));
            main.findViewById(R.id.btnToolbarMenu).performClick(); // the promoted apps' panel
            // Every frame overwrites the same _apps file, so the file ends up holding the last
            // frame, taken after 900 ms.
            for (int frame = 0; frame < 30; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
                Screenshots.save(main, nextClass.getSimpleName() + "_apps");
            }
            System.out.println("screen: target/screenshots/" + nextClass.getSimpleName() + "_apps.png");
        }
    }
}
