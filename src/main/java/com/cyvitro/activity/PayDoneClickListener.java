/*
 * Click handler that forwards any tap on its view to the scan activity's payDone method and
 * ignores which view was tapped.
 */
package com.cyvitro.activity;

import android.view.View;

final class PayDoneClickListener implements View.OnClickListener {
    private PayWxScanActivity activity;

    PayDoneClickListener(PayWxScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.payDone();
    }
}
