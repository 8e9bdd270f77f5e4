/*
 * Drives a phone-and-password login screen that signs the user in against the server and then
 * opens a RongIM connection before handing off to MainActivity. A login click sends
 * MultiLoginRequest; on success, navigateAfterLogin either sends an incomplete profile to
 * RegisterInfoActivity or calls connectRongIM2, whose outcome arrives in connectCallback. Two
 * counters, kept as fields across clicks, gate retries: failed login requests eventually trigger
 * the find-password dialog, and rejected RongIM tokens are refreshed through fetchToken at most
 * twice per click. A full-screen loading layout is shown while requests run and hidden on every
 * failure path and in onStop.
 */
package com.zenvidor.hongyan.android.function.account.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.ConnectionStatusHandler;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.common.RefreshRongCloudTokenRequest;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.request.MultiLoginRequest;
import com.zenvidor.hongyan.android.function.account.password.FindPasswordActivity;
import com.zenvidor.hongyan.android.function.account.register.RegisterActivity;
import com.zenvidor.hongyan.android.function.account.register.RegisterInfoActivity;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.NetworkUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for every tappable view and as the focus listener for
 * both input fields, dispatching on view id.
 */
public class LoginActivity extends IActivity implements View.OnClickListener,View.OnFocusChangeListener {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView forgetPasswordView;
    private TextView registerView;
    private Button loginButton;
    private ImageView typeImage;
    private PreferenceHelper userPrefs;
    private ImageView clearAccountIcon;
    private ImageView clearPasswordIcon;
    private RelativeLayout wrongDialogLayout;//密码输错过多后的弹出框
    private TextView privacyPolicyView;//隐私政策
    private TextView conventionServiceView;//服务条款
    private Button findPasswordButton;
    /**
     * Phone number read from the "phone" preference with an empty default, used only to prefill
     * the phone field.
     */
    private String savedPhone;
    /**
     * Overlay shown while a login request, token refresh or RongIM connection is in flight.
     */
    private RelativeLayout loadingLayout;
    private int wrongPasswordCount = 0;//密码输错count：登陆成功清零，等于5时弹出框出现并清零。
    private int tokenErrorCount = 0;//token错误count：回调为tokenIncorrect()的时候++，不超过2时重新获取token，点击登录时清零。
    private boolean tokenIncorrect = false;//是否出现过token错误
    /**
     * Receives the outcome of RongIM.connect for this screen; connectRongIM2 hands it to
     * RongListenerRegistry before each connect attempt.
     */
    RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
        @Override
        public void onSuccess(String userId) {
            handleConnected(userId);

        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            loadingLayout.setVisibility(View.GONE);
            // Toasts only for errors not preceded by a token rejection in this click;
            // tokenIncorrect and tokenErrorCount are reset and raised together, so at most one of
            // these two toasts fires.
            if (!tokenIncorrect) {
                ToastUtils.show(getString(R.string.user_login_failure));
            }
            // Example: two rejected tokens raise the count to 2 and trigger two refreshes; if the
            // next attempt then fails with an error, this branch shows the failure toast.
            if (tokenErrorCount == 2) {
                ToastUtils.show(getString(R.string.user_login_failure));
            }
        }

        // Finishes a successful connection: publishes the account's uid, nickname and header to
        // RongIM, marks the account as logged in, then calls finishAllActivities before starting
        // MainActivity.
        public void handleConnected(String userId) {
            loadingLayout.setVisibility(View.GONE);
            if (RongIM.getInstance() != null) {
                String uid = AccountManager.getInstance().getAccountInfo().getUid();
                String userName = AccountManager.getInstance().getAccountInfo().getNickname();
                String header = AccountManager.getInstance().getAccountInfo().getHeader();
                // Uri.parse needs a non-empty header, so the current user info is only pushed to
                // RongIM when both header and nickname are present.
                if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(userName)) {
                    UserInfo userInfo = new UserInfo(uid, userName, Uri.parse(header));
                    RongIM.getInstance().setCurrentUserInfo(userInfo);
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
                RongIM.getInstance().setMessageAttachedUserInfo(false);
                if (RongIM.getInstance() != null)
                    RongIM.getInstance().setConnectionStatusListener(new ConnectionStatusHandler(LoginActivity.this));
                AccountManager.getInstance().setLogin(true);
                finishAllActivities();
                MainActivity.start(LoginActivity.this);

            }
        }

        // Each rejection bumps the counter; counts 1 and 2 trigger a token refresh and reconnect,
        // and the third only hides the loading overlay.
        @Override
        public void onTokenIncorrect() {
            tokenIncorrect = true;
            tokenErrorCount++;
            if (tokenErrorCount <= 2) {
                fetchToken();
            } else {
                // The overlay is hidden on the UI thread through runOnUiThread.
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
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the application.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userPrefs = PreferenceHelper.getInstance(this);
        // Assigns every view field and binds listeners, so it must run before any field is touched
        // below.
        showShutUpDialog();
        savedPhone = userPrefs.getString("phone", "");
        // Because the text watchers are already bound, setting the saved phone shows the clear
        // icon and re-evaluates the login button.
        phoneEdit.setText(savedPhone);
    }


    /**
     * Looks up each view from activity_login, dims the two clear icons' backgrounds to alpha 100
     * out of 255, then binds listeners.
     */
    private void showShutUpDialog() {
        phoneEdit = (EditText) findViewById(R.id.edit_login_phone_number);
        passwordEdit = (EditText) findViewById(R.id.edit_login_password);
        typeImage = (ImageView) findViewById(R.id.type_image);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgetPasswordView = (TextView) findViewById(R.id.tv_login_forget_password);
        registerView = (TextView) findViewById(R.id.tv_login_goto_register);
        wrongDialogLayout = (RelativeLayout) findViewById(R.id.layout_wrong_dialog);
        findPasswordButton = (Button) findViewById(R.id.btn_dialog_find_password);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadding_rl);
        privacyPolicyView = (TextView) findViewById(R.id.privacy_policy_tv);
        conventionServiceView = (TextView) findViewById(R.id.convention_service_tv);
        clearAccountIcon = (ImageView) findViewById(R.id.iv_clear_account);
        clearAccountIcon.getBackground().setAlpha(100);
        clearPasswordIcon = (ImageView) findViewById(R.id.iv_clear_password);
        clearPasswordIcon.getBackground().setAlpha(100);

        bindListeners();
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        findPasswordButton.setOnClickListener(this);
        wrongDialogLayout.setOnClickListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        clearAccountIcon.setOnClickListener(this);
        clearPasswordIcon.setOnClickListener(this);
        typeImage.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        conventionServiceView.setOnClickListener(this);
        loginButton.setEnabled(false);//输入合法后才可点击登录
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field has text.
                if (s.length() > 0) {
                    clearAccountIcon.setVisibility(View.VISIBLE);
                } else {
                    clearAccountIcon.setVisibility(View.GONE);
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIcon.setVisibility(View.GONE);
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Enables login only for an 11-character phone number and a password of 6 to 20 characters;
     * for example, a 10-digit phone or a 21-character password keeps the button disabled.
     */
    private void updateLoginButton() {
        if (phoneEdit.getText().length() == 11 && passwordEdit.getText().length() >= 6 && passwordEdit.getText().length() <= 20) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            // Hides the soft keyboard before any outcome so the toast, dialog or overlay is not
            // obscured.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (!NetworkUtils.isNetworkConnected(LoginActivity.this)) {
                ToastUtils.show(getString(R.string.network_unconnected));
            } else {
                // Example: after five failed requests the count is 5, so the sixth click shows the
                // find-password dialog and resets the count instead of sending a request.
                if (wrongPasswordCount == 5) {
                    wrongPasswordCount = 0;
                    wrongDialogLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    // Disabled to block double submission; both response callbacks call
                    // updateLoginButton to re-enable it when the inputs are still valid.
                    loginButton.setEnabled(false);
                    new MultiLoginRequest(ServerUrls.apiUrl("login"), phoneEdit.getText().toString(), passwordEdit.getText().toString(), new BaseRequest.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            wrongPasswordCount = 0;
                            updateLoginButton();
                            navigateAfterLogin();
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            // Counts any failed request, not only wrong passwords, toward the
                            // dialog threshold.
                            wrongPasswordCount++;
                            updateLoginButton();
                            showLoginError(error.getFirstMessage());
                        }
                    }).execute();
                }
                // Reset on every click that passes the network check, including the one that only
                // shows the dialog, so each attempt gets a fresh budget of two token refreshes.
                tokenErrorCount = 0;
                tokenIncorrect = false;
            }

        } else if (v.getId() == R.id.tv_login_forget_password) {
            FindPasswordActivity.start(this, true);
        } else if (v.getId() == R.id.tv_login_goto_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (v.getId() == R.id.btn_dialog_find_password) {
            wrongDialogLayout.setVisibility(View.GONE);
            FindPasswordActivity.start(this, true);
        } else if (v.getId() == R.id.layout_wrong_dialog) {
            if (wrongDialogLayout.getVisibility() == View.VISIBLE) {
                wrongDialogLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.iv_clear_account) {
            phoneEdit.setText("");
        } else if (v.getId() == R.id.iv_clear_password) {
            passwordEdit.setText("");
        } else if (v.getId() == R.id.type_image) {
            // The type icon switches to the alternate BeautyLoginActivity screen.
            BeautyLoginActivity.start(this);
        } else if (v.getId() == R.id.privacy_policy_tv) {
            // Privacy policy and service terms open as server article pages in WebviewActivity.
            WebviewActivity.start(this, ServerUrls.apiUrl("article?id=1"));
        } else if (v.getId() == R.id.convention_service_tv) {
            WebviewActivity.start(this, ServerUrls.apiUrl("article?id=3"));
        }
    }
    
    /**
     * Skipped if the activity is already finishing; the overlay stays visible while either the
     * profile screen opens or the RongIM connection runs.
     */
    private void navigateAfterLogin(){
        if (isFinishing()) return;
        loadingLayout.setVisibility(View.VISIBLE);
        String birthday = AccountManager.getInstance().getAccountInfo().getBirthday();
        String address = AccountManager.getInstance().getAccountInfo().getCity();
        String nickName = AccountManager.getInstance().getAccountInfo().getNickname();
        String headUrl = AccountManager.getInstance().getAccountInfo().getHeader();
        // 资料不完整时先去补全资料，否则直接连接融云
        if(birthday.equals("0")||TextUtils.isEmpty(address)||TextUtils.isEmpty(nickName) ||TextUtils.isEmpty(headUrl)||headUrl.contains("default_header_user")){
            Intent intent = new Intent(this, RegisterInfoActivity.class);
            startActivity(intent);
        }else {
            connectRongIM2();
        }
    }

    /**
     * Hides the overlay and toasts the message unless the activity is finishing.
     */
    private void showLoginError(String msg) {
        if (isFinishing()) return;
        loadingLayout.setVisibility(View.GONE);
        ToastUtils.show(msg);
    }

    private void connectRongIM2() {
        // Logs out of any existing RongIM session first, so each attempt, including retries after
        // a token refresh, starts a new connection.
        RongIM.getInstance().logout();
        String mToken = AccountManager.getInstance().getAccountInfo().getRong_token();
        // Only a mask or an empty string is logged, never the token itself.
        Logger.log("login", "mToken========" + (TextUtils.isEmpty(mToken) ? "" : "***"));
        // The callback is stored in the registry before connect, so it is in place when the
        // registry's proxy receives the result.
        RongListenerRegistry.setConnectCallback(connectCallback);
        RongIM.connect(mToken, RongListenerRegistry.getConnectCallbackProxy());
    }

    /**
     * Requests a new RongIM token; on success it is stored in AccountManager and connectRongIM2
     * reconnects, which can lead back into onTokenIncorrect until its retry limit is reached.
     */
    private void fetchToken() {
        new RefreshRongCloudTokenRequest(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String token) {
                AccountManager.getInstance().setRongToken(token);
                connectRongIM2();
            }

            @Override
            public void onFailure(ApiError error) {
                showLoginError(getString(R.string.user_login_failure));
            }
        }).execute();
    }

    /**
     * A visible find-password dialog consumes the first back press; only a second press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (wrongDialogLayout.getVisibility() == View.VISIBLE) {
            wrongDialogLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Sends the back key through onBackPressed and consumes it, so the dialog check also applies
     * to hardware key events.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the overlay so it is not still showing when the user returns from another screen,
     * such as RegisterInfoActivity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * While a field has focus its hint is moved into the view's tag and blanked; on losing focus
     * the hint is restored from that tag.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edit_login_phone_number) {
            if (hasFocus) {
                String temp = phoneEdit.getHint().toString();
                phoneEdit.setTag(temp);
                phoneEdit.setHint("");
            } else {
                // The blur branch reads the tag written by the focus branch, so it relies on the
                // field having gained focus first.
                String temp = phoneEdit.getTag().toString();
                phoneEdit.setHint(temp);
            }
        } else if (v.getId() == R.id.edit_login_password) {
            if (hasFocus) {
                String temp = passwordEdit.getHint().toString();
                passwordEdit.setTag(temp);
                passwordEdit.setHint("");
            } else {
                String temp = passwordEdit.getTag().toString();
                passwordEdit.setHint(temp);
            }
        }
    }
}
