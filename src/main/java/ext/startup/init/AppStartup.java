package ext.startup.init;

import android.content.Context;

import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;

/**
 * Started from Application.onCreate: the libraries that must be set up before a screen uses them.
 */
public class AppStartup {

    public static void init(Context context) {
        // The category screens call InternetAvailabilityChecker.getInstance(), which needs this first.
        InternetAvailabilityChecker.init(context);
    }
}
