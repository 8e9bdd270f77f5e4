/*
 * Tracks connectivity as an integer state: 0 for none, 1 for Wi-Fi, 2 for mobile and 3 for any
 * other connected type. It posts a NetworkChangeEvent through sfApplication with the previous and
 * new states on each connectivity broadcast. The static lastNetworkType is shared:
 * refreshNetworkType seeds it from the active network, and onReceive reports against it and then
 * overwrites it.
 */
package com.zenvidor.hongyan.android.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvidor.hongyan.android.application.sfApplication;

public class ConnectChangeReceiver extends BroadcastReceiver {

    /**
     * Starts at 0, so without a prior refreshNetworkType call the first broadcast reports the
     * previous state as disconnected.
     */
    private static int lastNetworkType = 0;

    public static void refreshNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                lastNetworkType = 2;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                lastNetworkType = 1;
            } else {
                lastNetworkType = 3;
            }
        } else {
            lastNetworkType = 0;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored, and no event is posted.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNet = cm.getActiveNetworkInfo();
        int state;
        // The broadcast's networkInfo extra takes precedence over the active network; only its
        // CONNECTED state counts as connected, and any other state maps to 0.
        if(intent.getExtras() != null && intent.getExtras().get("networkInfo") != null) {
            NetworkInfo info = (NetworkInfo) intent.getExtras().get("networkInfo");
            if(info.getState().equals(NetworkInfo.State.CONNECTED)) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    state = 2;
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    state = 1;
                } else {
                    state = 3;
                }
            } else {
                state = 0;

            }
        } else if (activeNet != null && activeNet.isConnected()) {
            if (activeNet.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = 2;
            } else if (activeNet.getType() == ConnectivityManager.TYPE_WIFI) {
                state = 1;
            } else {
                state = 3;
            }
        } else {
            state = 0;
        }
        // The event is posted before the field is updated, so it carries the old value as
        // previous; going from Wi-Fi to mobile, for example, posts (1, 2).
        sfApplication.postEvent(new NetworkChangeEvent(lastNetworkType, state));
        lastNetworkType = state;
    }

    public static class NetworkChangeEvent {
        private int previousState;
        private int currentState;

        public NetworkChangeEvent(int previousState, int currentState) {
            this.currentState = currentState;
            this.previousState = previousState;
        }

        /**
         * Any non-zero state, including 3 for other network types, counts as connected.
         */
        public boolean isConnected() {
            return currentState != 0;
        }
    }

}
