/*
 * Marks the order paid by setting PayConfig.payResult to 1 when the query reply is exactly
 * "success"; the poll task reads that flag, and nothing here reports a result.
 */
package com.cyvitro.activity;

import com.cyvitro.config.PayConfig;
import com.cyvitro.net.HttpCallback;

final class OrderQueryCallback implements HttpCallback{

	OrderQueryCallback(PayBaseActivity activity) {
	}

	@Override
	public final void onSuccess(String response) {
		if (response != null && "success".equals(response)) {
			PayConfig.payResult = 1;
		}
	}

	@Override
	public final void onFailure() {
		
	}

}
