/*
 * Routes a tap on the done button to payDone, which shows the query dialog and starts polling for
 * the result.
 */
package com.cyvitro.activity;

import android.view.View;

final class QrDoneClickListener implements View.OnClickListener{
	private PayWxPubQrCodeActivity activity;
	
	QrDoneClickListener(PayWxPubQrCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.payDone();
	}

}
