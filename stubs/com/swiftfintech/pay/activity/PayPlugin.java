// Stand-in for the SwiftPass pay plugin (com.swiftfintech.pay, outside SDK, not available here).
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.swiftfintech.pay.bean.RequestMsg;

/**
 * Opens the plugin's pay page for a result, as the plugin does; the page can pay nothing here and
 * answers the order unpaid (see PayPluginActivity).
 */
public final class PayPlugin {
    /** The request code of the pay page; the app reads only the answer's "resultCode". */
    public static final int REQUEST_PAY = 0x5f1;

    private PayPlugin() {
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, PayPluginActivity.class);
        intent.putExtra("token_id", msg != null ? msg.getTokenId() : null);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }
}
