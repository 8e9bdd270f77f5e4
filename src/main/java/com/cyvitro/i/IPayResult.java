/*
 * Callback that receives a single flag telling whether a payment succeeded.
 */
package com.cyvitro.i;

public interface IPayResult {
	public void PayResult(boolean isSuccess);
}
