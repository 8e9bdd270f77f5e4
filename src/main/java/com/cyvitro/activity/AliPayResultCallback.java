/*
 * Ends PayAliLoadActivity once the order poller decides: it closes the dialog, reports success or
 * failure through the base activity, then finishes.
 */
package com.cyvitro.activity;

import com.cyvitro.net.PayStatusCallback;

final class AliPayResultCallback implements PayStatusCallback {
	private PayAliLoadActivity activity;

	AliPayResultCallback(PayAliLoadActivity activity) {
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
