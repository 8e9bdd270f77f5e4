/*
 * An activity with no layout of its own that reads the int extra "type" and acts on it. A value of
 * 0, or a missing extra, finishes the activity at once. A value of 1 shows the plugin download
 * dialog, and a value of 2 reads the channel extras and shows the price dialog through
 * PluginManager. Any other value does nothing and leaves the activity open.
 */
package com.zenvidor.hongyan.android.function.plugin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvidor.hongyan.android.function.plugin.PluginManager;
import com.zenvidor.hongyan.android.function.plugin.download.PluginDialogLauncher;

public class EmptyDialogActivity extends Activity {

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        handleType(intent.getIntExtra("type", 0));
    }

    private void handleType(int type) {
        switch (type) {
            case 0:
                finish();
                break;
            case 1:
                PluginDialogLauncher.getInstance(getApplicationContext()).showDownloadDialog(EmptyDialogActivity.this);
                break;
            case 2:
                if (null != intent) {
                    // Missing channel extras default to 0 and are passed on as is.
                    int channelId = intent.getIntExtra("channel_id", 0);
                    int channleTime = intent.getIntExtra("channel_time", 0);
                    int callType = intent.getIntExtra("call_type", 0);
                    PluginManager.getInstance(getApplicationContext()).showPriceDialog(EmptyDialogActivity.this,
                            channelId, channleTime, callType);
                }
                break;
        }
    }
}
