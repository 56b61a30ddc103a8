/*
 * Static fields shared app-wide: preference key names, a Uri, a SharedPreferences handle and
 * flags, two of which are the strings "true" rather than booleans.
 */
package app.config;

import android.content.SharedPreferences;
import android.net.Uri;

public class AppConfig {

    public static final String pref_name = "pref_name";
    public static final String device_id = "device_id";
    public static final String device_token = "device_token";
    public static Uri uri;
    public static SharedPreferences sharedPreferences;
    public static String video_create_complate_ad = "true";
    public static String share_video_homebtn_ad="true";
    public static Boolean play = true;
}
