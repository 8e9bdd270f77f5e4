// Stand-in for the SwiftPass pay plugin's pay page (com.swiftfintech.pay, outside SDK, not available here).
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The plugin's web pay page can't be opened here and nothing can be paid through it: it closes at
 * once and answers the order cancelled, in the extra "resultCode" the app reads ("success" only
 * for a paid order, which never happens here).
 */
public class PayPluginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PayPlugin", "order " + getIntent().getStringExtra("token_id") + " not paid: no pay page here");
        setResult(RESULT_CANCELED, new Intent().putExtra("resultCode", "cancel"));
        finish();
    }
}
