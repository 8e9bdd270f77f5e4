// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, outside SDK, not available here).
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request, delivered to IWXAPIEventHandler.onResp by IWXAPI.handleIntent. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    /** One of the ConstantsAPI.COMMAND_* values. */
    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
