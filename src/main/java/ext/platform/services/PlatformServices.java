/*
 * Starts the Mobile Ads SDK with the given context; the completion listener is empty, so nothing
 * waits for or reacts to the initialization status.
 */
package ext.platform.services;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Started from Application.onCreate: the ads SDK.
 */
public class PlatformServices {

    public static void initialize(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
    }
}
