// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, outside SDK, not available here).
package com.tencent.mm.sdk.constants;

/** Command types carried by requests and answers (see BaseReq.getType / BaseResp.getType). */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
