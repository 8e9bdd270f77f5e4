/*
 * Receives the order poller's verdict: paid, or polling gave up.
 */
package com.cyvitro.net;

public interface PayStatusCallback {
	void onPaySuccess();
	
	void onPayFail();
}
