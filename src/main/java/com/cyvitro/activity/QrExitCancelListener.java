/*
 * Cancel button of the exit dialog: it only dismisses the dialog, leaving the scan screen and its
 * order open.
 */
package com.cyvitro.activity;

import android.content.DialogInterface;

final class QrExitCancelListener implements DialogInterface.OnClickListener {

	QrExitCancelListener(PayWxPubQrCodeActivity activity) {
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
