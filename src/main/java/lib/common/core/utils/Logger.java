/*
 * Sends debug-level messages to Android's log while the static enabled flag is true.
 */
package lib.common.core.utils;

import android.util.Log;

public class Logger {
    public static boolean enabled = true;

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
