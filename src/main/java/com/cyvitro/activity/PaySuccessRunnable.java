/*
 * Reports a successful payment by calling LiupayTools.iPayResult with true, and does nothing when
 * no listener is set.
 */
package com.cyvitro.activity;

import com.cyvitro.pay.LiupayTools;

final class PaySuccessRunnable implements Runnable {

	PaySuccessRunnable(PayBaseActivity activity) {
	}

	@Override
	public final void run() {
		if (LiupayTools.iPayResult != null) {
			LiupayTools.iPayResult.PayResult(true);
		}
	}

}
