/*
 * Dialog button handler that reports a failed payment to the scan activity, closes that activity,
 * and then dismisses the dialog that was clicked.
 */
package com.cyvitro.activity;

import android.content.DialogInterface;

final class DialogFailListener implements DialogInterface.OnClickListener {
    private PayWxScanActivity activity;

    DialogFailListener(PayWxScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.payFail();
        this.activity.finish();
        dialogInterface.dismiss();
    }
}
