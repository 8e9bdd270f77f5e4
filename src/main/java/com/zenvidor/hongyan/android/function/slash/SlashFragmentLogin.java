/*
 * Last intro page, offering account login, registration, and WeChat or QQ sign-in. Third-party
 * sign-in runs in stages: SDK authorisation through ThirdPartyManager, then a MultiLoginRequest to
 * the loginwithnum API carrying the returned openid, then a RongIM connection using the token held
 * by AccountManager. Server error code 5 after WeChat, or 4 after QQ, sends the user to
 * registration prefilled with the third-party profile. When RongIM rejects the token, a fresh one
 * is fetched and the connection retried, counted by fields that live as long as the fragment; a
 * successful connection stores the user and opens MainActivity.
 */
package com.zenvidor.hongyan.android.function.slash;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.ConnectionStatusHandler;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.RefreshRongCloudTokenRequest;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.login.UserLoginActivity;
import com.zenvidor.hongyan.android.function.account.register.QRegisterActivity;
import com.zenvidor.hongyan.android.function.account.request.MultiLoginRequest;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.thirdparty.ThirdPartyManager;
import com.zenvidor.hongyan.android.thirdparty.base.ThirdPartyLogin;
import com.zenvidor.hongyan.android.thirdparty.qq.QQAccessResult;
import com.zenvidor.hongyan.android.thirdparty.wechat.WxAccessResult;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

public class SlashFragmentLogin extends Fragment{
    private Button signButton;
    private Button loginButton;

    private ImageView wxIcon;
    private ImageView qqIcon;

    private ProgressBar progressBar;

    /**
     * Holds the most recent third-party login request; each successful authorisation replaces it
     * before execute is called.
     */
    private MultiLoginRequest loginRequest;

    /**
     * Set on the first token rejection and assigned nowhere else in this class, so from then on
     * onError skips its general failure toast.
     */
    private boolean tokenIncorrect = false;
    /**
     * Counts token rejections for this fragment instance; nothing in this class resets it, so the
     * retry budget is shared by every login tap.
     */
    private int tokenErrorCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slash_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        signButton = (Button) view.findViewById(R.id.btn_sign);
        loginButton = (Button) view.findViewById(R.id.btn_login);

        wxIcon = (ImageView) view.findViewById(R.id.iv_wx);
        qqIcon = (ImageView) view.findViewById(R.id.iv_qq);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserLoginActivity.start(getContext());
            }
        });

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QRegisterActivity.start(getContext());
            }
        });

        wxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown on tap and hidden again in each success and failure branch below.
                progressBar.setVisibility(View.VISIBLE);
                ThirdPartyManager.getInstance().loginWeChat(getContext(), new ThirdPartyLogin.AccessCallback<WxAccessResult>() {

                    @Override
                    public void onSuccess(final WxAccessResult result) {
                        // The API call is made only after WeChat authorisation succeeds; result is
                        // final so the failure branch can read the WeChat profile for
                        // registration.
                        loginRequest = new MultiLoginRequest(
                                ServerUrls.apiUrl("loginwithnum"), null, null,
                                new BaseRequest.ResponseCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        // The bar is hidden before the Rong connection starts, so
                                        // that step runs with no progress shown until a connect
                                        // callback fires.
                                        progressBar.setVisibility(View.GONE);
                                        connectRong();
                                    }

                                    @Override
                                    public void onFailure(ApiError error) {
                                        progressBar.setVisibility(View.GONE);
                                        // Code 5 leads to WeChat registration with avatar URL,
                                        // nickname and openid; any other code only shows the
                                        // server's first message.
                                        if (error.getFirstCode() == 5) {
                                            QRegisterActivity.startWithWechat(getContext(), result.getHeadimgurl(), result.getNickname(), result.getOpenid());
                                        } else {
                                            ToastUtil.showToast(error.getFirstMessage());
                                        }
                                    }
                                });
                        loginRequest.setWxOpenid(result.getOpenid()).execute();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showToast(errMsg);
                    }
                });
            }
        });

        qqIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                ThirdPartyManager.getInstance().loginQQ(getContext(), new ThirdPartyLogin.AccessCallback<QQAccessResult>() {
                    @Override
                    public void onSuccess(final QQAccessResult result) {
                        // Same flow as the WeChat branch, but the QQ openid is sent, and
                        // registration is reached on error code 4 with the QQ avatar field.
                        loginRequest = new MultiLoginRequest(
                                ServerUrls.apiUrl("loginwithnum"), null, null,
                                new BaseRequest.ResponseCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        progressBar.setVisibility(View.GONE);
                                        connectRong();
                                    }

                                    @Override
                                    public void onFailure(ApiError error) {
                                        progressBar.setVisibility(View.GONE);
                                        if (error.getFirstCode() == 4) {
                                            QRegisterActivity.startWithQq(getContext(), result.getFigureurl_qq_1(), result.getNickname(), result.getOpenid());
                                        } else {
                                            ToastUtil.showToast(error.getFirstMessage());
                                        }
                                    }
                                });
                        loginRequest.setQqOpenid(result.getOpenid()).execute();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showToast(errMsg);
                    }
                });
            }
        });
    }


    /**
     * Installed in the registry by connectRong; it drives the success path, the error toasts and
     * the token-retry logic.
     */
    RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
        /**
         * 连接融云成功
         * @param userId 当前 token 对应的用户 id
         */
        @Override
        public void onSuccess(String userId) {
            handleConnectSuccess(userId);
        }

        /**
         * 连接融云失败
         * @param errorCode 错误码
         */
        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            progressBar.setVisibility(View.GONE);

            // Toast rules traced: tokenErrorCount only rises when tokenIncorrect becomes true, so
            // with no rejection the first check shows one toast and the second cannot match; after
            // exactly two rejections only the second check fires; after one or three rejections no
            // toast is shown here.
            if (!tokenIncorrect) {
                ToastUtils.showText(getString(R.string.user_login_failure));
            }
            if (tokenErrorCount == 2) {
                ToastUtils.showText(getString(R.string.user_login_failure));
            }
        }

        @Override
        public void onTokenIncorrect() {
            tokenIncorrect = true;
            tokenErrorCount++;

            // Retry budget worked through: rejections 1 and 2 each fetch a new token and
            // reconnect; the third raises the count to 3 and posts a runnable to the main thread
            // instead of fetching again.
            if (tokenErrorCount <= 2) {
                fetchRongToken();
            } else {
                sfApplication.postToMain(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }

        public void handleConnectSuccess(String uid) {
            progressBar.setVisibility(View.GONE);

            // Everything after connecting, including opening MainActivity, depends on
            // RongIM.getInstance() being non-null; otherwise the method only hides the progress
            // bar.
            if (RongIM.getInstance() != null) {

                // 保存用户信息
                PreferenceHelper pref = PreferenceHelper.getInstance(getContext());
                // The current Rong user is built from the account held by AccountManager and set
                // only when both nickname and avatar URL are non-empty, since the avatar string
                // goes to Uri.parse.
                String rongUID = AccountManager.getInstance().getUser().getUid();
                String userName = AccountManager.getInstance().getUser().getNickname();
                String userPhoto = AccountManager.getInstance().getUser().getHeader();
                if (!TextUtils.isEmpty(userPhoto) && !TextUtils.isEmpty(userName)) {
                    UserInfo user = new UserInfo(rongUID, userName, Uri.parse(userPhoto));
                    RongIM.getInstance().setCurrentUserInfo(user);
                    RongIM.getInstance().refreshUserInfoCache(user);
                }

                // The account uid is stored under the phone key with an empty password, then
                // written by one commit.
                pref.getEditor().putString("phone", rongUID);
                pref.getEditor().putString("password", "");
                pref.commit();

                RongIM.getInstance().setMessageAttachedUserInfo(false);
                if (RongIM.getInstance() != null)
                    RongIM.setConnectionStatusListener(new ConnectionStatusHandler(sfApplication.getAppContext()));

                // The account is marked logged in only after the Rong connection succeeds, right
                // before MainActivity opens.
                AccountManager.getInstance().setLogin(true);

                MainActivity.start(getContext());
            }
        }
    };


    /**
     * Reads the Rong token from the current account, installs connectCallback in
     * RongListenerRegistry first, then connects with the registry's proxy callback.
     */
    private void connectRong() {
        String mToken = AccountManager.getInstance().getUser().getRong_token();
        Logger.log("devlog","mToken========"+mToken);
        RongListenerRegistry.setConnectCallback(connectCallback);
        RongIM.connect(mToken,
                RongListenerRegistry.getConnectCallbackProxy());
    }

    /**
     * Requests a new Rong token; on success it is stored in AccountManager and connectRong runs
     * again, which can lead back to onTokenIncorrect until the count check stops the retries. On
     * failure the progress bar is hidden and the login failure toast is shown.
     */
    private void fetchRongToken() {
        new RefreshRongCloudTokenRequest(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AccountManager.getInstance().setRongToken(result);
                connectRong();
            }

            @Override
            public void onFailure(ApiError error) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.showText(getString(R.string.user_login_failure));
            }
        }).execute();
    }
}
