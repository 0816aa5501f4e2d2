/*
 * Asks ConnectivityManager for the default network and reports whether it is connected.
 */
package com.teltenor.supdate.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, as the screens' own isNetworkAvailable
 * helpers do.
 */
public class ConnectivityChecker {
    private final Context context;

    public ConnectivityChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // No default network gives a null NetworkInfo, which counts as offline; so does a network
        // that is still connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
