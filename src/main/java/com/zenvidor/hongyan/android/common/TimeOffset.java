/*
 * Stores how far the local clock is from the server clock.
 */
package com.zenvidor.hongyan.android.common;

/**
 * 本地时间与服务器时间的偏移量。
 */
public class TimeOffset {
    public static long serverTimeOffset;

    /**
     * 保存本地时间与服务器时间的偏移
     *
     * @param serverTime 服务器时间
     */
    public static void setServerTime(long serverTime) {
        long nowTime = System.currentTimeMillis();
        // A positive value means the local clock is ahead: local 10,000 ms and server 9,000 ms
        // give 1,000. serverTime must be epoch milliseconds, like System.currentTimeMillis.
        serverTimeOffset = nowTime - serverTime;
    }
}
