/*
 * Wraps the app's default SharedPreferences with string and boolean getters and setters, keyed by
 * the fixed names declared here. Both factory methods build a new wrapper on each call, but every
 * wrapper reads and writes the same default preferences file.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    public final static String IS_SELECTED="key_Selected";
    public final static String ISINSTALOGIN = "key_insta_login";
    public final static String COOKIES = "key_cookies";
    public final static String CSRF = "key_csrf";
    public final static String SESSIONID = "key_session_id";
    public final static String USERID = "key_user_id";
    public final static String ISLIKED = "key_liked";

    public final SharedPreferences sharedPreferences;

    public AppPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * getInstance only delegates here, so the two factories behave the same.
     */
    public static AppPreferences sharedClass(Context context){
        return  new AppPreferences(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static AppPreferences getInstance(Context context) {
        return sharedClass(context);
    }

    /**
     * A key that was never stored reads as false, the same as one stored as false. A non-boolean
     * value under the key makes this throw ClassCastException.
     */
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get that follows sees the new value.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return sharedPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
