/*
 * Reports whether the device has a usable data connection. It returns true only when mobile or
 * Wi-Fi reports CONNECTED and the active network is connected too; an exception raised during the
 * check yields false.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean GetNetworkStatus(Context context) {

        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        try {
            // A device without mobile data or Wi-Fi has no info for it
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Both conditions must hold: Wi-Fi CONNECTED with no active network returns false, and
            // a connected active network returns false when neither mobile nor Wi-Fi is CONNECTED.
            if (((mobile == null || mobile.getState() != NetworkInfo.State.CONNECTED) && (wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED)) || activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return connected;
        }
    }
}
