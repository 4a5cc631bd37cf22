/*
 * Immutable record for one promoted app, as built by AdJsonParser; only the icon URL is derived.
 */
package lib.common.core.ads;

import lib.common.core.AppUtils;

/**
 * One promoted app of the list the splash screen loads.
 */
public class AdItem {
    private final String name;
    private final String packageName;
    private final String icon;
    private final boolean enabled;

    public AdItem(String name, String packageName, String icon, boolean enabled) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The icon's file name, relative to AppUtils.iconBaseUrl.
     */
    public String getIcon() {
        return icon;
    }

    public String getIconUrl() {
        // Plain concatenation, read at call time: no separator is added, and a later change to
        // AppUtils.iconBaseUrl changes the result.
        return AppUtils.iconBaseUrl + icon;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
