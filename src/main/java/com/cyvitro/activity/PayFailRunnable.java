/*
 * Reports a failed payment by calling LiupayTools.iPayResult with false, and does nothing when no
 * listener is set.
 */
package com.cyvitro.activity;

import com.cyvitro.pay.LiupayTools;

final class PayFailRunnable implements Runnable {

	PayFailRunnable(PayBaseActivity activity) {
	}

	@Override
	public final void run() {
		if (LiupayTools.iPayResult != null) {
			LiupayTools.iPayResult.PayResult(false);
		}
	}

}
