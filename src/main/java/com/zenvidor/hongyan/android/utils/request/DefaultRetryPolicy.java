/*
 * A Volley retry policy with a fixed timeout: each retry call raises a counter, and once the
 * counter passes maxRetries the error is rethrown to end the request. retry never changes
 * timeoutMs, so every attempt uses the same timeout.
 */
package com.zenvidor.hongyan.android.utils.request;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * 重试策略，超过最大重试次数时抛出异常
 */
public class DefaultRetryPolicy implements RetryPolicy {

    private int timeoutMs;

    private final int maxRetries;

    private final float backoffMultiplier;

    // 当前重试次数
    private int currentRetryCount;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    /**
     * Returns the current retry count.
     */
    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    protected boolean hasAttemptRemaining() {
        // Uses <=, so with maxRetries 2 the counts 1 and 2 allow a retry and 3 throws; the request
        // runs at most three times.
        return currentRetryCount <= maxRetries;
    }

    /**
     * 重试逻辑，重试次数过多时抛出异常，调用VolleyError的回调
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        // 当前重试次数+1
        currentRetryCount++;
        // 是否还有重试次数，没有就抛出exception
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }
}
