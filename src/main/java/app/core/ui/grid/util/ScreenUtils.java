/*
 * Returns the current display width in pixels, from the activity's display metrics.
 */
package app.core.ui.grid.util;

import android.app.Activity;

public class ScreenUtils {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
