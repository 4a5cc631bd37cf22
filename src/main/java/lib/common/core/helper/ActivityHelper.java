/*
 * Stores the Activity it is given in a final field and does nothing else with it.
 */
package lib.common.core.helper;

import android.app.Activity;

/**
 * Keeps the screen that the maker's helpers work for.
 */
public class ActivityHelper {
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
