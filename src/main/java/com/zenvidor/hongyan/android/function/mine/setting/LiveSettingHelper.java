/*
 * Asks the server to query or change the live-push switch and mirrors the reply into a stored
 * boolean preference. updateLiveStatus sends a LivePushSwitchRequest carrying the given type
 * string. On success it writes the live flag to PreferenceHelper and saves it, then passes the raw
 * integer to the optional listener. On failure the stored flag is left alone and only the error is
 * forwarded.
 */
package com.zenvidor.hongyan.android.function.mine.setting;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.mine.setting.request.LivePushSwitchRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.Callbacks;

public class LiveSettingHelper {
    /**
     * The type string is passed unchanged to the request. The result reaches the caller only
     * through the listener, which may be null.
     */
    public static void updateLiveStatus(final String type, final Callbacks.Listener<Integer> callback) {
        new LivePushSwitchRequest(type, new BaseRequest.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                final PreferenceHelper prefs = PreferenceHelper.getInstance(sfApplication.getAppContext());
                // Only 0 stores false. Any other value stores true, so a reply of 1 or 2 both mark
                // live as on.
                if (integer == 0) {
                    prefs.putBoolean("ishongyanlive", false);
                    prefs.save();
                } else {
                    prefs.putBoolean("ishongyanlive", true);
                    prefs.save();
                }
                // The preference is written and saved before the listener runs, so a listener that
                // reads the flag sees the new value.
                if (callback != null) {
                    callback.onSuccess(integer);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }).execute();
    }

}
