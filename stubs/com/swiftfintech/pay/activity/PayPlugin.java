// Stand-in for the SwiftPass pay plugin (com.swiftfintech.pay, outside SDK, not available here).
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.swiftfintech.pay.bean.RequestMsg;

/**
 * The plugin's web pay page can't be opened here, and nothing can be paid through this stand-in:
 * the order is left unpaid and the user is told the payment was cancelled.
 */
public final class PayPlugin {
    private static final String TAG = "PayPlugin";

    private PayPlugin() {
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Log.i(TAG, "order " + (msg != null ? msg.getTokenId() : null) + " not paid: no pay page here");
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
        }
    }
}
