/*
 * Runs on the looper it is given and answers every message, whatever its contents, by making the
 * activity query the order again.
 */
package com.cyvitro.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainHandler extends Handler{
	private PayBaseActivity activity;
	
	MainHandler(PayBaseActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.queryOrder();
	}
	
}
