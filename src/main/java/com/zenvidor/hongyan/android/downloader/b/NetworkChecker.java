/*
 * Reports whether the device has an available active network, which HttpTask checks before each
 * connection; it gets the context from sfApplication, so callers pass none.
 */
package com.zenvidor.hongyan.android.downloader.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvidor.hongyan.android.application.sfApplication;

public class NetworkChecker {

    private static final String TAG = NetworkChecker.class.getSimpleName();
    private static NetworkChecker instance = null;

    public static NetworkChecker getInstance() {
        if (instance == null) {
            instance = new NetworkChecker();
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        Context context = sfApplication.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }
}
