/*
 * Holds process-wide static state filled by init: the application context and the screen size in
 * pixels. It also holds settable strings for sharing, feedback, the store and the promoted-app
 * list. checkCounter stores through PrefsHelper, so init must have set the context first. The two
 * random helpers share one Random.
 */
package lib.common.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.Random;

/**
 * The maker's shared settings and helpers: screen size, store and promoted-app addresses,
 * random numbers and a counter kept in preferences.
 */
public class AppUtils {
    public static Context context;
    public static int screenWidth;
    public static int screenHeight;

    public static String SHARE_TEXT = "Try this photo editor: ";
    public static String DEVELOPER_ID = "JalnoLia";
    public static String feedbackEmail = "feedback@jalnolia.example";
    public static String storeLinkPrefix = "https://play.google.com/store/apps/details?id=";
    /**
     * Settings: where the promoted-app list and its icons are served. The defaults point at this
     * machine; a system property of the same name replaces each.
     */
    public static String adsDataUrl = System.getProperty("adsDataUrl", "http://localhost:8765/apps.json");
    public static String iconBaseUrl = System.getProperty("iconBaseUrl", "http://localhost:8765/icons/");

    private static final Random random = new Random();

    public static void init(Context ctx) {
        // Keeps the application context rather than the screen passed in, so the static field does
        // not hold on to an activity.
        context = ctx.getApplicationContext();
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * A whole number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // max must be at least min, since nextInt throws for a bound of 0 or less. For example,
        // min 3 and max 5 give nextInt(3), that is 0 to 2, so the result is 3 to 5.
        return min + random.nextInt(max - min + 1);
    }

    public static float randomFloat(float min, float max) {
        // nextFloat is in [0, 1), so max itself is never returned.
        return min + random.nextFloat() * (max - min);
    }

    /**
     * Adds step to a counter kept in preferences. When the counter reaches period it starts again
     * from 0 and 1 is returned; otherwise 0.
     */
    public static int checkCounter(int step, int period) {
        PrefsHelper prefs = new PrefsHelper(context);
        // The key carries the period, so each period keeps its own count. With step 1 and period
        // 3, successive calls return 0, 0, then 1, and the third call stores 0 again.
        int count = prefs.getInt("counter_" + period, 0) + step;
        if (count >= period) {
            prefs.putInt("counter_" + period, 0);
            return 1;
        }
        prefs.putInt("counter_" + period, count);
        return 0;
    }

    /**
     * A drawable from the app's assets, or null when the file cannot be read.
     */
    public static Drawable getDrawableFromAssets(Context ctx, String path) {
        try (InputStream in = ctx.getAssets().open(path)) {
            // Any failure, including a missing asset, gives null; the try block closes the stream
            // either way.
            return Drawable.createFromStream(in, null);
        } catch (Exception e) {
            return null;
        }
    }
}
