/*
 * Runs the login screen, which first logs the user out of the account and of Rong IM and then
 * fills in saved credentials from preferences. A password login and a QQ or WeChat login each send
 * a MultiLoginRequest to the "loginwithnum" endpoint, and a successful JSON result goes to
 * handleLoginResult. That method either opens phone binding or connects to Rong IM. The Rong
 * connect callback is registered through RongListenerRegistry; on success it saves the
 * credentials, marks the account logged in and opens the main screen, and on an incorrect token it
 * refreshes the token and reconnects. loadingLayout is shown when a request starts and hidden on
 * the outcomes of these calls and in onStop.
 */
package com.zenvidor.hongyan.android.function.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.ConnectionStatusHandler;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.common.RefreshRongCloudTokenRequest;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.password.FindPasswordActivity;
import com.zenvidor.hongyan.android.function.account.register.QRegisterActivity;
import com.zenvidor.hongyan.android.function.account.request.MultiLoginRequest;
import com.zenvidor.hongyan.android.function.mine.setting.accountsafe.BindPhoneActivity;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.thirdparty.ThirdPartyManager;
import com.zenvidor.hongyan.android.thirdparty.base.ThirdPartyLogin;
import com.zenvidor.hongyan.android.thirdparty.qq.QQAccess;
import com.zenvidor.hongyan.android.thirdparty.qq.QQAccessResult;
import com.zenvidor.hongyan.android.thirdparty.wechat.WxAccessResult;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 前台登录主页
 */
public class UserLoginActivity extends SystemBarTintActivity implements View.OnClickListener {
    // 填充保存的账户
    private EditText accountEditText;
    private EditText passwordEditText;
    private ImageView showAccountIcon;
    private FrameLayout showAccountLayout;
    // 重置密码
    private TextView forgetPasswordView;
    // 登录按钮
    private Button loginButton;
    // 注册按钮
    private Button registerButton;
    // 用户协议点击事件
    private TextView userProtocolView;
    // 隐私协议点击事件
    private TextView privacyPolicyView;
    // 错误弹窗
    private RelativeLayout wrongDialogLayout;
    // 加载界面
    private RelativeLayout loadingLayout;
    // 重置密码按钮
    private Button findPasswordButton;
    // QQ登录
    private ImageView qqIcon;
    // 微信登录
    private ImageView wxIcon;
    // sharePreference
    private PreferenceHelper userDataStore;

    /**
     * Counts consecutive failed password-login requests. A successful login resets it, and so does
     * the tap that finds it at 5 and shows the error dialog.
     */
    private int loginFailCount = 0;
    // token无效的次数
    private int tokenIncorrectCount = 0;
    // 是否隐藏返回箭头
    private boolean hideBackIcon = false;
    /**
     * Tells onConnected which credentials to store: the uid with an empty password after QQ or
     * WeChat, or the typed fields otherwise. onClick sets it before each login starts.
     */
    private boolean isThirdPartyLogin = false;
    /**
     * Set by onTokenIncorrect and cleared by each password-login attempt. While it is set, onError
     * skips its first failure toast.
     */
    private boolean tokenIncorrect = false;

    /**
     * 启动登录Activity
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        // 增加这句的目的是为了防止在 Service 中启动页面时报异常
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start, but adds the hide_back_icon extra, which onCreate reads into hideBackIcon.
     */
    public static void startHidingBackIcon(Context context) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        // 增加这句的目的是为了防止在 Service 中启动页面时报异常
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("hide_back_icon", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user);
        // Defaults to false when the screen was opened through start().
        hideBackIcon = getIntent().getBooleanExtra("hide_back_icon", false);
        // Opening this screen ends the current session: the account is logged out here, and Rong
        // IM at the end of onCreate, so any login made here starts from a logged-out state.
        AccountManager.getInstance().logout();// 退出登录
        AccountManager.getInstance().setFlagK(false);
        initViews();
        initListeners();
        AccountManager.getInstance().logoutRong();// 退出融云
        // Must run after initViews because it writes into the edit texts and showAccountLayout. It
        // also assigns userDataStore, which onConnected later writes through.
        fillSavedAccount();
    }

    /**
     * The "phone"/"password" pair last stored by onConnected wins when both values are non-empty;
     * otherwise the first saved account is used. The dropdown toggle appears only when the list
     * has entries. Example: list [{"a":"1"}] with an empty saved password fills account "a" and
     * password "1".
     */
    private void fillSavedAccount() {
        userDataStore = PreferenceHelper.getInstance(this);
        List<Map<String, String>> accountList = userDataStore.getAccountList();
        String mostRecentUsername = userDataStore.getString("phone", "");
        String mostRecentPassword = userDataStore.getString("password", "");
        if (accountList != null) {
            if (accountList.size() > 0) {
                showAccountLayout.setVisibility(View.VISIBLE);
            }
            if ((!TextUtils.isEmpty(mostRecentUsername)) && (!TextUtils.isEmpty(mostRecentPassword))) {
                accountEditText.setText(mostRecentUsername);
                passwordEditText.setText(mostRecentPassword);
            } else if (accountList.size() > 0) {// 取列表中的第一个填充密码和账号
                Map<String, String> accountMap = accountList.get(0);
                // Each list entry maps an account to its password. If a map held several keys, the
                // loop would leave the last one in the fields.
                for (String account : accountMap.keySet()) {
                    accountEditText.setText(account);
                    passwordEditText.setText(accountMap.get(account));
                }
            }
        } else {// 刚开始保存到的accountList为空
            // With no list, the saved pair is used as it is, which may be two empty strings.
            accountEditText.setText(mostRecentUsername);
            passwordEditText.setText(mostRecentPassword);
        }
    }

    /**
     * Looks up every view the screen uses. The protocol, privacy and forget-password links get
     * their click listener here and the remaining controls get theirs in initListeners; all of
     * them share onClick.
     */
    private void initViews() {
        SimpleActionBar titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent_all_percent));
        titleBar.setTitle("");
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserLoginActivity.this.finish();
            }
        });

        accountEditText = (EditText) findViewById(R.id.account_et);
        passwordEditText = (EditText) findViewById(R.id.pwd_et);
        showAccountLayout = (FrameLayout) findViewById(R.id.show_account_fl);
        showAccountIcon = (ImageView) findViewById(R.id.show_account_iv);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerButton = (Button) findViewById(R.id.register_btn);
        wrongDialogLayout = (RelativeLayout) findViewById(R.id.layout_wrong_dialog);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadding_rl);
        findPasswordButton = (Button) findViewById(R.id.btn_dialog_find_password);
        userProtocolView = (TextView) findViewById(R.id.tv_user_protocol);
        privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy);
        userProtocolView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        forgetPasswordView.setOnClickListener(this);
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        wxIcon = (ImageView) findViewById(R.id.iv_wx);
    }

    private void initListeners() {
        showAccountLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findPasswordButton.setOnClickListener(this);
        wxIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Each login path sets isThirdPartyLogin before it starts, so
        // onConnected stores the matching credentials.
        switch (view.getId()) {
            case R.id.menu_forget_password:
                FindPasswordActivity.start(this, true);
                break;
            case R.id.btn_login:
                isThirdPartyLogin = false;
                doLogin(view);
                break;
            case R.id.show_account_fl:
                showAccountPopup();
                break;
            case R.id.tv_forget_password:
                FindPasswordActivity.start(this, true);
                break;
            case R.id.register_btn:
                QRegisterActivity.start(this);
                break;
            case R.id.iv_wx:
                isThirdPartyLogin = true;
                loginWithWx();
                break;
            case R.id.iv_qq:
                isThirdPartyLogin = true;
                loginWithQq();
                break;
            case R.id.tv_user_protocol:
                WebviewActivity.start(this, "http://mhelp.datingapp.example/article?id=116");
                break;
            case R.id.tv_privacy_policy:
                WebviewActivity.start(this, "http://maapi.datingapp.example/article?id=118");
                break;
            case R.id.btn_dialog_find_password:
                // The find-password button sits inside the error dialog, so the dialog is hidden
                // before the next screen opens.
                wrongDialogLayout.setVisibility(View.GONE);
                FindPasswordActivity.start(this, true);
                break;
        }
    }

    /**
     * Works in two steps. First ThirdPartyManager authorises with WeChat; then the returned openid
     * is sent to the login endpoint with a null username and password. Server error code 5 opens
     * registration, prefilled with the WeChat avatar, nickname and openid. Any other error is
     * shown as a toast.
     */
    private void loginWithWx() {
        loadingLayout.setVisibility(View.VISIBLE);
        ThirdPartyManager.getInstance().loginWeChat(this, new ThirdPartyLogin.AccessCallback<WxAccessResult>() {
            @Override
            public void onSuccess(final WxAccessResult accessResult) {
                String url = ServerUrls.apiUrl("loginwithnum");
                new MultiLoginRequest(url, null, null, new BaseRequest.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        loadingLayout.setVisibility(View.GONE);
                        handleLoginResult(result);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        loadingLayout.setVisibility(View.GONE);
                        if (error.getFirstCode() == 5) {
                            QRegisterActivity.startWithWechat(UserLoginActivity.this,
                                    accessResult.getHeadimgurl(), accessResult.getNickname(), accessResult.getOpenid());
                        } else {
                            ToastUtil.showToast(error.getFirstMessage());
                        }
                    }
                }).setWxOpenid(accessResult.getOpenid()).execute();
            }

            @Override
            public void onFailure(String message) {
                loadingLayout.setVisibility(View.GONE);
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * Follows the same flow as loginWithWx, but sends the QQ openid through setQqOpenid.
     * Registration, prefilled with the QQ avatar, nickname and openid, is taken on error code 4.
     */
    private void loginWithQq() {
        loadingLayout.setVisibility(View.VISIBLE);
        ThirdPartyManager.getInstance().loginQQ(this, new ThirdPartyLogin.AccessCallback<QQAccessResult>() {
            @Override
            public void onSuccess(final QQAccessResult accessResult) {
                String url = ServerUrls.apiUrl("loginwithnum");
                new MultiLoginRequest(url, null, null, new BaseRequest.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        loadingLayout.setVisibility(View.GONE);
                        handleLoginResult(result);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        loadingLayout.setVisibility(View.GONE);
                        if (error.getFirstCode() == 4) {
                            QRegisterActivity.startWithQq(UserLoginActivity.this,
                                    accessResult.getFigureurl_qq_1(), accessResult.getNickname(), accessResult.getOpenid());
                        } else {
                            ToastUtil.showToast(error.getFirstMessage());
                        }
                    }
                }).setQqOpenid(accessResult.getOpenid()).execute();
            }

            @Override
            public void onFailure(String message) {
                loadingLayout.setVisibility(View.GONE);
                ToastUtil.showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These two request codes are passed to the Tencent SDK together with the listener held by
        // QQAccess, so the QQ SDK can hand back its authorisation result.
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQAccess.getListener());
        }
        switch (requestCode) {
            case 12321:
                // For request code 12321, RESULT_OK continues to the Rong connect. Any other
                // result only hides the loading layer.
                if (resultCode == RESULT_OK) {
                    connectRongIM();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any sbm value other than 1, for example 0, goes straight to connectRongIM, which takes the
     * Rong token from AccountManager's account info.
     */
    private void handleLoginResult(JSONObject result) {
        if (result.has("sbm")) {// sbm 为 1 或缺失时跳转绑定手机页面
            if (result.optInt("sbm") == 1) {
                BindPhoneActivity.start(this);
            } else {
                connectRongIM();
            }
        } else {
            BindPhoneActivity.start(this);
        }
    }

    /**
     * Checks run in order: network, then account, then password. Each failed check shows a toast
     * and returns before any request is sent.
     */
    private void doLogin(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(getString(R.string.network_unconnected));
            return;
        }

        String userName = accountEditText.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToastRes(R.string.str_input_account_and_number);
            return;
        }

        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastRes(R.string.str_input_password);
        } else {
            // Trace: five failed requests leave loginFailCount at 5. The sixth tap shows the
            // dialog, sends nothing and resets the count, so the seventh tap sends a request
            // again.
            if (loginFailCount == 5) {//本地登录失败次数达到5次时显示错误弹窗
                loginFailCount = 0;
                wrongDialogLayout.setVisibility(View.VISIBLE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                //禁用按钮防止重复提交
                loginButton.setEnabled(false);
                MultiLoginRequest request = new MultiLoginRequest(ServerUrls.apiUrl("loginwithnum"), userName, password, new BaseRequest.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A successful request clears the failure streak and re-enables the button
                        // before the result is routed.
                        loginFailCount = 0;
                        loginButton.setEnabled(true);
                        handleLoginResult(result);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // On failure the count grows, the button comes back, and showError hides
                        // the loading layer.
                        loginFailCount += 1;
                        loginButton.setEnabled(true);
                        showError(error.getFirstMessage());
                    }
                });
                request.execute();
            }
            // Every attempt with a non-empty password resets the token retry state, including one
            // that only shows the dialog. A new Rong connect therefore again gets two token
            // refreshes.
            tokenIncorrectCount = 0;
            tokenIncorrect = false;
        }
    }

    /**
     * Reads the token from AccountManager on each call, so a reconnect from refreshToken uses the
     * new token. The callback is handed over through RongListenerRegistry's proxy and not passed
     * directly; onDestroy clears it there.
     */
    private void connectRongIM() {
        final String mToken = AccountManager.getInstance().getAccountInfo().getRong_token();
        // Logs only whether a token is present, never the token itself.
        Logger.log("dev", "mToken========" + (TextUtils.isEmpty(mToken) ? "" : "***"));
        RongListenerRegistry.setConnectCallback(connectCallback);
        RongIM.connect(mToken, RongListenerRegistry.getConnectCallbackProxy());
    }

    /**
     * Rong connect callback for this screen. onDestroy unregisters it from RongListenerRegistry
     * and sets this field to null.
     */
    RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {

        @Override
        public void onSuccess(String s) {
            onConnected(s);
        }

        // When RongIM.getInstance() is null, only the loading layer is hidden and the login does
        // not complete.
        public void onConnected(String userId) {
            loadingLayout.setVisibility(View.GONE);

            if (RongIM.getInstance() != null) {
                String uid = AccountManager.getInstance().getAccountInfo().getUid();
                String nickname = AccountManager.getInstance().getAccountInfo().getNickname();
                String userPic = AccountManager.getInstance().getAccountInfo().getHeader();
                // The current Rong user info is set only when both avatar and nickname are
                // non-empty.
                if (!TextUtils.isEmpty(userPic) && !TextUtils.isEmpty(nickname)) {
                    UserInfo userInfo = new UserInfo(uid, nickname, Uri.parse(userPic));
                    RongIM.getInstance().setCurrentUserInfo(userInfo);
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }

                // 存储当前信息
                if (isThirdPartyLogin) {
                    // Storing an empty password means the next fillSavedAccount skips this pair
                    // and falls back to the account list.
                    userDataStore.putString("phone", uid);
                    userDataStore.putString("password", "");
                } else {
                    userDataStore.putString("phone", accountEditText.getText().toString());
                    userDataStore.putString("password", passwordEditText.getText().toString());
                }
                userDataStore.commit();

                RongIM.getInstance().setMessageAttachedUserInfo(false);
                //设置连接状态监听器
                //监听连接状态
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().setConnectionStatusListener(new ConnectionStatusHandler(UserLoginActivity.this));
                }
                // The logged-in flag is set before the other activities are finished and the main
                // screen opens.
                AccountManager.getInstance().setLogin(true);
                finishAllActivities();
                MainActivity.start(UserLoginActivity.this);
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {

            loadingLayout.setVisibility(View.GONE);

            if (!tokenIncorrect) {
                ToastUtils.show(getString(R.string.user_login_failure));
            }

            if (tokenIncorrectCount == 2) {
                ToastUtils.show(getString(R.string.user_login_failure));
            }
        }

        @Override
        public void onTokenIncorrect() {
            tokenIncorrect = true;
            tokenIncorrectCount++;
            if (tokenIncorrectCount <= 2) {
                refreshToken();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    /**
     * On success the new token goes into AccountManager before connectRongIM, which reads it from
     * there. On failure the message is shown through showError.
     */
    private void refreshToken() {
        new RefreshRongCloudTokenRequest(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AccountManager.getInstance().setRongToken(result);
                connectRongIM();
            }

            @Override
            public void onFailure(ApiError error) {
                showError(error.getFirstMessage());
            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        // Back closes the error dialog first and leaves the screen only when no dialog is showing.
        if (wrongDialogLayout.getVisibility() == View.VISIBLE) {
            wrongDialogLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Routes the back key through onBackPressed so the dialog handling applies there too, and
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the overlay when the screen stops, so it is not still showing when the screen
        // returns.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback held by RongListenerRegistry and drops the field, so the registry no
        // longer holds this activity's callback.
        RongListenerRegistry.setConnectCallback((RongIMClient.ConnectCallback) null);
        connectCallback = null;
    }

    private void showError(String message) {
        // Does nothing once the activity is finishing.
        if (!isFinishing()) {
            loadingLayout.setVisibility(View.GONE);
            ToastUtils.show(message);
        }
    }

    /**
     * The arrow icon points up while the popup is open and down once it is dismissed. Choosing an
     * account fills both fields; deleting the list down to zero hides the toggle and closes the
     * popup.
     */
    private void showAccountPopup() {
        showAccountIcon.setBackgroundResource(R.drawable.icon_show_account_up);
        final UserLoginPopupWindow popupWindow = new UserLoginPopupWindow(UserLoginActivity.this);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showAccountIcon.setBackgroundResource(R.drawable.icon_show_account_down);
            }
        });
        popupWindow.showAsDropDown(accountEditText);
        popupWindow.setListener(new UserLoginPopupWindow.AccountSelectListener() {
            @Override
            public void onAccountSelected(String account, String password) {
                accountEditText.setText(account);
                passwordEditText.setText(password);
            }

            @Override
            public void onAccountsChanged(List<Map<String, String>> accounts) {
                if (accounts.size() == 0) {// 账号列表删空，则隐藏显示账号的三角图标
                    showAccountLayout.setVisibility(View.GONE);
                    popupWindow.dismiss();
                }
            }
        });
    }
}
