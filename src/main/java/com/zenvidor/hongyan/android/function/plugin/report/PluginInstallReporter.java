/*
 * Tells the server which plugin version is installed and marks the upload as done in preferences
 * for the current account. Failures resend the report.
 */
package com.zenvidor.hongyan.android.function.plugin.report;

import android.content.Context;

import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.plugin.PluginManager;
import com.zenvidor.hongyan.android.function.plugin.request.PluginInstallRequest;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class PluginInstallReporter {

    /**
     * Static, so it is shared by every report in progress, not counted per call.
     */
    public static int failCount = 0;

    public static void report(final Context context) {
        PluginInstallRequest request = new PluginInstallRequest(PluginManager.getInstance(context.getApplicationContext()).getCurrentVersion(), new BaseRequest.ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                PreferenceHelper prefs = PreferenceHelper.getInstance(context, "preference_settings", Context.MODE_PRIVATE);
                // The key ends with the account uid, so each account gets its own flag.
                prefs.putBoolean("has_upload_install_plugin_status" + AccountManager.getInstance().getAccountInfo().getUid(), true);
                prefs.commit();
                failCount = 0;
            }

            @Override
            public void onError(ApiError error) {
                // Retries up to three times before giving up
                failCount ++;
                // Trace: the first failure makes the count 1 and resends, and so do 2 and 3; the
                // fourth failure makes it 4 and resets to 0. That is four attempts at most.
                if (failCount <= 3) {
                    report(context);
                } else {
                    failCount = 0;
                }
            }
        });
        request.execute();
    }

}
