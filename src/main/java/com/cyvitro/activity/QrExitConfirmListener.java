/*
 * Confirm button of the exit dialog: it reports the payment as failed, finishes the scan screen
 * and dismisses the dialog, without querying the order.
 */
package com.cyvitro.activity;

import android.content.DialogInterface;

final class QrExitConfirmListener implements DialogInterface.OnClickListener {
	private PayWxPubQrCodeActivity activity;
	
	QrExitConfirmListener(PayWxPubQrCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.payFail();
		activity.finish();
		dialog.dismiss();
	}

}
