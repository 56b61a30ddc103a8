package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user has rated the app, and how many times the rating prompt was considered.
 */
public class RatingPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rating", Context.MODE_PRIVATE);
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean("rated", rated).apply();
    }

    public static int getCounter(Context context) {
        return prefs(context).getInt("counter", 0);
    }

    public static void increateCounter(Context context) {
        prefs(context).edit().putInt("counter", getCounter(context) + 1).apply();
    }
}
