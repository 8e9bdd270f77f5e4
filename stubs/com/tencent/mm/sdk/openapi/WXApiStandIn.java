// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, outside SDK, not available here).
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * What WXAPIFactory hands out. Whether WeChat is installed is the device's own answer (its package
 * manager). No WeChat user can confirm anything here, so every request that reaches WeChat is
 * answered "cancelled by the user": the answer is delivered the way WeChat delivers it, by starting
 * the app's &lt;package&gt;.wxapi.WXEntryActivity (sign-in, share) or WXPayEntryActivity (pay),
 * whose handleIntent call hands it to onResp. A pay answer is never a payment: whatever an intent
 * carries, handleIntent reports a pay request as cancelled.
 */
class WXApiStandIn implements IWXAPI {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The API level reported for an installed WeChat: new enough for sign-in, share and pay. */
    private static final int SUPPORTED_API = 0x26000000;

    private static final String EXTRA_TYPE = "wxapi_standin_type";
    private static final String EXTRA_ERR_CODE = "wxapi_standin_err_code";
    private static final String EXTRA_ERR_STR = "wxapi_standin_err_str";
    private static final String EXTRA_TRANSACTION = "wxapi_standin_transaction";
    private static final String EXTRA_STATE = "wxapi_standin_state";
    private static final String EXTRA_PREPAY_ID = "wxapi_standin_prepay_id";
    private static final String EXTRA_EXT_DATA = "wxapi_standin_ext_data";

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return appId != null;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getWXAppSupportAPI() {
        return isWXAppInstalled() ? SUPPORTED_API : 0;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        String entry = "WXEntryActivity";
        Intent intent = new Intent();
        if (req instanceof SendAuth.Req) {
            intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        } else if (req instanceof PayReq) {
            entry = "WXPayEntryActivity";
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            intent.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
        } else if (!(req instanceof SendMessageToWX.Req)) {
            return false;
        }
        intent.putExtra(EXTRA_TYPE, req.getType());
        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        intent.putExtra(EXTRA_ERR_STR, "cancelled by the user");
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        String packageName = context.getPackageName();
        intent.setClassName(packageName, packageName + ".wxapi." + entry);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        int errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.state = intent.getStringExtra(EXTRA_STATE);
                resp = authResp;
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayResp payResp = new PayResp();
                payResp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                payResp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                resp = payResp;
                // nothing can be paid through this stand-in
                errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                break;
            default:
                return false;
        }
        resp.errCode = errCode;
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
