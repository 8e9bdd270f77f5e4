/*
 * Dialog button handler that only dismisses its dialog; the activity passed to the constructor is
 * never stored or used.
 */
package com.cyvitro.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    DialogDismissListener(PayWxScanActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
