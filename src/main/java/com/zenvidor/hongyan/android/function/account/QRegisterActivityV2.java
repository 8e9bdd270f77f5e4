/*
 * Welcome screen that opens the login or registration screen, or signs the user in through WeChat
 * or QQ. For a social sign-in, a loading overlay is shown and ThirdPartyManager gets the platform
 * openid. That openid is sent in a MultiLoginRequest to "loginwithnum". A good reply goes to
 * handleLoginResponse, which either opens BindPhoneActivity or connects to RongIM. One error code
 * per platform instead opens QRegisterActivity with the profile filled in. The RongIM connection
 * uses the token held by AccountManager and refreshes it at most twice. On success it stores the
 * user's details, marks the account logged in and replaces every open screen with MainActivity.
 */
package com.zenvidor.hongyan.android.function.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.ConnectionStatusHandler;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.RefreshRongCloudTokenRequest;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.request.MultiLoginRequest;
import com.zenvidor.hongyan.android.function.account.login.UserLoginActivity;
import com.zenvidor.hongyan.android.function.account.register.QRegisterActivity;
import com.zenvidor.hongyan.android.function.mine.setting.accountsafe.BindPhoneActivity;
import com.zenvidor.hongyan.android.thirdparty.ThirdPartyManager;
import com.zenvidor.hongyan.android.thirdparty.base.ThirdPartyLogin;
import com.zenvidor.hongyan.android.thirdparty.qq.QQAccess;
import com.zenvidor.hongyan.android.thirdparty.qq.QQAccessResult;
import com.zenvidor.hongyan.android.thirdparty.wechat.WxAccessResult;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

public class QRegisterActivityV2 extends SystemBarTintActivity implements View.OnClickListener{

    private FrameLayout registerLayout;
    private FrameLayout loginLayout;
    private LinearLayout wxLayout;
    private LinearLayout qqLayout;
    private RelativeLayout loadingLayout;

    /**
     * Counts onTokenIncorrect calls for the whole life of this activity and is never reset, so at
     * most two token refreshes happen per screen instance.
     */
    private int retryCount = 0;
    /**
     * Becomes true on the first incorrect-token callback and stays true, which mutes the general
     * failure toast in onError from then on.
     */
    private boolean tokenRetried = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android refuses to
     * start an activity from such a context without it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, QRegisterActivityV2.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qregister_v2);

        loginLayout = (FrameLayout) findViewById(R.id.fl_login);
        loginLayout.setOnClickListener(this);

        registerLayout = (FrameLayout) findViewById(R.id.fl_register);
        registerLayout.setOnClickListener(this);

        wxLayout = (LinearLayout) findViewById(R.id.ll_wx);
        wxLayout.setOnClickListener(this);

        qqLayout = (LinearLayout) findViewById(R.id.ll_qq);
        qqLayout.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findViewById(R.id.loadding_rl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_login:
                UserLoginActivity.start(this);
                break;
            case R.id.fl_register:
                QRegisterActivity.start(this);
                break;
            case R.id.ll_wx:
                loginWithWechat();
                break;
            case R.id.ll_qq:
                loginWithQQ();
                break;
            default:
                break;
        }
    }

    private void loginWithQQ() {
        // The overlay goes up before the SDK login starts, and each ending path hides it: SDK
        // failure, request success and request failure.
        loadingLayout.setVisibility(View.VISIBLE);
        ThirdPartyManager.getInstance().loginQQ(this, new ThirdPartyLogin.AccessCallback<QQAccessResult>() {
            @Override
            public void onSuccess(final QQAccessResult result) {
                // Same endpoint and callback shape as the WeChat path; only the QQ openid is set
                // on the request, just before it runs.
                MultiLoginRequest request = new MultiLoginRequest(ServerUrls.apiUrl("loginwithnum"), null, null, new BaseRequest.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        loadingLayout.setVisibility(View.GONE);
                        handleLoginResponse(response);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        loadingLayout.setVisibility(View.GONE);
                        // Only first error code 4 leads to registration, passing the QQ avatar,
                        // nickname and openid so QRegisterActivity can prefill them. Any other
                        // code only shows the server message.
                        if (error.getFirstCode() == 4) {
                            QRegisterActivity.startWithQq(QRegisterActivityV2.this, result.getFigureurl_qq_1(), result.getNickname(), result.getOpenid());
                        } else {
                            ToastUtil.showToast(error.getFirstMessage());
                        }
                    }
                });
                request.setQqOpenid(result.getOpenid()).execute();
            }

            @Override
            public void onFailure(String errorMsg) {
                loadingLayout.setVisibility(View.GONE);
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    private void loginWithWechat() {
        loadingLayout.setVisibility(View.VISIBLE);
        ThirdPartyManager.getInstance().loginWeChat(this, new ThirdPartyLogin.AccessCallback<WxAccessResult>() {
            @Override
            public void onSuccess(final WxAccessResult result) {
                MultiLoginRequest request = new MultiLoginRequest(ServerUrls.apiUrl("loginwithnum"), null, null, new BaseRequest.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        loadingLayout.setVisibility(View.GONE);
                        handleLoginResponse(response);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        loadingLayout.setVisibility(View.GONE);
                        // The WeChat counterpart of the QQ branch uses code 5 and passes the
                        // WeChat head image URL, nickname and openid.
                        if (error.getFirstCode() == 5) {
                            QRegisterActivity.startWithWechat(QRegisterActivityV2.this, result.getHeadimgurl(), result.getNickname(), result.getOpenid());
                        } else {
                            ToastUtil.showToast(error.getFirstMessage());
                        }
                    }
                });
                request.setWxOpenid(result.getOpenid()).execute();
            }

            @Override
            public void onFailure(String errorMsg) {
                loadingLayout.setVisibility(View.GONE);
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * optInt also turns a string "1" into 1, so {"sbm":1} or {"sbm":"1"} opens phone binding,
     * while {"sbm":0} goes straight to connectRongIM.
     */
    private void handleLoginResponse(JSONObject jsonObject) {
        //如果后台没有传字段 则默认进去绑定手机号页面
        if (jsonObject.has("sbm")) {
            if(jsonObject.optInt("sbm") ==1 ){
                BindPhoneActivity.start(this);
            }else{
                connectRongIM();
            }
        } else {
            BindPhoneActivity.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sfApplication.unregisterEventBus(this);
        // Clears the callback set in connectRongIM, so the registry no longer refers to this
        // activity's callback after it is destroyed.
        RongListenerRegistry.setConnectCallback((RongIMClient.ConnectCallback) null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ授权回调
        if (requestCode == 11101
                || requestCode == 10102) {
            // Passes the QQ result codes to the Tencent SDK with QQAccess's listener so a pending
            // QQ login can deliver its result. It runs before the switch and before super.
            Tencent.onActivityResultData(requestCode, resultCode, data, QQAccess.getListener());
        }
        switch (requestCode) {
            //绑定手机号页面返回
            case 12321:
                // Only RESULT_OK goes on to the chat connection. Any other result just removes the
                // overlay and leaves the user on this screen.
                if (resultCode == Activity.RESULT_OK) {
                    connectRongIM();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Reads the stored token on every call, so a token saved by fetchRongToken is used on
     * reconnect. The callback is registered first, and RongIM gets the registry proxy, which
     * passes results to connectCallback.
     */
    private void connectRongIM(){
        String rongToken = AccountManager.getInstance().getAccountInfo().getRong_token();
        RongListenerRegistry.setConnectCallback(connectCallback);
        RongIM.connect(rongToken,RongListenerRegistry.getConnectCallbackProxy());
    }

    /**
     * On success the new token is saved before reconnecting, because connectRongIM reads it back
     * from AccountManager. On failure the overlay is hidden and the attempt ends without retrying.
     */
    private void fetchRongToken(){
        RefreshRongCloudTokenRequest request = new RefreshRongCloudTokenRequest(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                AccountManager.getInstance().setRongToken(response);
                connectRongIM();
            }

            @Override
            public void onFailure(ApiError error) {
                loadingLayout.setVisibility(View.GONE);
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        request.execute();
    }

    /**
     * Shared by every connection attempt from this screen. It reads and updates retryCount and
     * tokenRetried across those attempts.
     */
    RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {

        @Override
        public void onSuccess(Object userId) {
            onConnectSuccess((String)userId);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            loadingLayout.setVisibility(View.GONE);
            if(!tokenRetried) ToastUtils.showMessage(QRegisterActivityV2.this.getString(R.string.user_login_failure));
            if(retryCount == 2){
                ToastUtils.showMessage(QRegisterActivityV2.this.getString(R.string.user_login_failure));
            }
        }

        @Override
        public void onTokenIncorrect() {
            tokenRetried = true;
            retryCount++;
            if(retryCount <= 2){
                fetchRongToken();
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }
        }

        // The overlay is hidden in every case, but nothing else happens if RongIM.getInstance()
        // returns null. The chat user profile is set only when both header and nickname are
        // non-empty.
        public void onConnectSuccess(String userId){
            loadingLayout.setVisibility(View.GONE);
            if (RongIM.getInstance() != null){
                String uid = AccountManager.getInstance().getAccountInfo().getUid();
                String nickname = AccountManager.getInstance().getAccountInfo().getNickname();
                String header = AccountManager.getInstance().getAccountInfo().getHeader();
                if(!TextUtils.isEmpty(header) && !TextUtils.isEmpty(nickname)){
                    UserInfo info = new UserInfo(uid, nickname, Uri.parse(header));
                    RongIM.getInstance().setCurrentUserInfo(info);
                    RongIM.getInstance().refreshUserInfoCache(info);
                }
                // The uid is saved under "phone" with an empty "password", and commit writes both
                // values.
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(QRegisterActivityV2.this);
                preferenceHelper.putString("phone",uid);
                preferenceHelper.putString("password","");
                preferenceHelper.commit();

                RongIM.getInstance().setMessageAttachedUserInfo(false);
                if (RongIM.getInstance() != null){
                    RongIM.setConnectionStatusListener(new ConnectionStatusHandler(QRegisterActivityV2.this));
                }
                // The login flag is set before the stack is cleared, and MainActivity starts after
                // finishAllActivities so it becomes the only screen.
                AccountManager.getInstance().setLogin(true);
                finishAllActivities();
                MainActivity.start(QRegisterActivityV2.this);
            }
        }
    };
}
