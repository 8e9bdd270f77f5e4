// Stand-in for the Weibo share SDK (com.sina.weibo.sdk, outside SDK, not available here).
package com.sina.weibo.sdk.api.share;

/** Weibo's answer to a share: errCode 0 shared, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
