/*
 * Ends PayWxPubH5Activity once polling decides: it closes the dialog, reports success or failure,
 * and finishes.
 */
package com.cyvitro.activity;

import com.cyvitro.net.PayStatusCallback;

final class WxPubH5ResultCallback implements PayStatusCallback {
	private PayWxPubH5Activity activity;

	WxPubH5ResultCallback(PayWxPubH5Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPaySuccess() {
		activity.removeDialog();
		activity.paySuccess();
		activity.finish();
	}

	@Override
	public final void onPayFail() {
		activity.removeDialog();
		activity.payFail();
		activity.finish();
	}

}
