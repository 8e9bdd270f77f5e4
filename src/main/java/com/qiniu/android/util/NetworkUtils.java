/*
 * Reports whether the device currently has a connected active network, using the context from
 * ContextProvider and the system ConnectivityManager.
 */
package com.qiniu.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    // Treated as connected when no context is available or the lookup fails
    public static boolean isNetworkConnected() {
        Context context = ContextProvider.getContext();
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null) {
                    // No active network gives false; any exception, including a null manager,
                    // skips this and reaches return true.
                    return info.isConnected();
                }
                return false;
            } catch (Exception e) {
            }
        }
        return true;
    }
}
