// Stand-in for the Weibo share SDK (com.sina.weibo.sdk, outside SDK, not available here).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /** Implemented by the activity that shared; IWeiboShareAPI.handleWeiboResponse calls it. */
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
