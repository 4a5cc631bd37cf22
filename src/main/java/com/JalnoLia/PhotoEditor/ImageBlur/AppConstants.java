/*
 * Holds shared string values: the intent extra key for image paths, ad unit identifiers, the
 * package names of two sharing targets, and folder and file names.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

public class AppConstants {
    /**
     * PickImageActivity sends a path to PhotoSquareActivity under this key, and PreviewActivity
     * reads its image path with it.
     */
    public static String EXTRA_PATH = "path_new";
    public static String AD_BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static String AD_INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String AD_APP_ID = "YOUR_ADMOB_APP_ID";

    public static String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static String SAVE_FOLDER = "/BlurImageBackground";
    public static String EFFECTS_FOLDER = "/.Effects";
    public static String IMAGE_FOLDER = "/.Image";
    public static String IMAGE_FILE_NAME = "IMG.png";

    public static String ECO_ICON_FOLDER = "ecoticon/";
}
