/*
 * Receives the outcome of an HttpPostTask: either the response text or a failure signal.
 */
package com.cyvitro.net;

public interface HttpCallback {
    void onSuccess(String result);

    void onFailure();
}
