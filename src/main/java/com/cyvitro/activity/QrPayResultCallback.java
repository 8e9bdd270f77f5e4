/*
 * Ends PayWxPubQrCodeActivity once polling decides: it reports success or failure, closes the
 * query dialog and finishes.
 */
package com.cyvitro.activity;

import com.cyvitro.net.PayStatusCallback;

final class QrPayResultCallback implements PayStatusCallback {
	private PayWxPubQrCodeActivity activity;

	QrPayResultCallback(PayWxPubQrCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPayFail() {
		activity.payFail();
		activity.removeDialog();
		activity.finish();
	}

	@Override
	public final void onPaySuccess() {
		activity.paySuccess();
		activity.removeDialog();
		activity.finish();
	}
}
