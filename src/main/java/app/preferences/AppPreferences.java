package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    public final static String IS_SELECTED="key_Selected";

    public final SharedPreferences sharedPreferences;

    public AppPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Returns a new wrapper on each call. All instances read the same default preferences file for
     * the context.
     */
    public static AppPreferences sharedClass(Context context){
        return  new AppPreferences(PreferenceManager.getDefaultSharedPreferences(context));
    }
}
