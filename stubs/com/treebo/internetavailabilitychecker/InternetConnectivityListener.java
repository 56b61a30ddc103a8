package com.treebo.internetavailabilitychecker;

/** Stand-in for internetavailabilitychecker's listener: told whether the device is online when that changes. */
public interface InternetConnectivityListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
