// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, outside SDK, not available here).
package com.tencent.mm.sdk.modelbase;

/** A request the app sends to WeChat through IWXAPI.sendReq. */
public abstract class BaseReq {
    public String transaction;

    /** One of the ConstantsAPI.COMMAND_* values. */
    public abstract int getType();
}
