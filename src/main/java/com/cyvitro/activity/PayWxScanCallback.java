/*
 * Receives the final payment status for the scan flow. For either outcome it reports the result to
 * the activity, removes the activity's dialog and closes the activity; the two paths differ only
 * in which report method runs first.
 */
package com.cyvitro.activity;

import com.cyvitro.net.PayStatusCallback;

final class PayWxScanCallback implements PayStatusCallback {
    private PayWxScanActivity activity;

    PayWxScanCallback(PayWxScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPayFail() {
        this.activity.payFail();
        this.activity.removeDialog();
        this.activity.finish();
    }

    @Override
    public final void onPaySuccess() {
        this.activity.paySuccess();
        this.activity.removeDialog();
        this.activity.finish();
    }
}
