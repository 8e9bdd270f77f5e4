/*
 * Runs the phone-and-password login screen and then connects the signed-in account to RongCloud
 * instant messaging before opening the main screen. A tap on the login button sends a
 * LoginRequest. On success the app reads the Rong token from AccountManager and connects through
 * RongListenerRegistry. If the token is rejected, it fetches a new one with
 * RefreshRongCloudTokenRequest and reconnects, at most twice per tap. The fields
 * wrongPasswordCount, loginAttempts and tokenIncorrect are shared between the click handler and
 * these callbacks, and each login tap resets the last two.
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
import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.activity.BeautyMainActivity;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.application.ConnectionStatusHandler;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.common.RefreshRongCloudTokenRequest;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.password.FindPasswordActivity;
import com.zenvidor.hongyan.android.function.account.request.LoginRequest;
import com.zenvidor.hongyan.android.function.mine.joinhongyan.JoinHongyanGuideActivity;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class BeautyLoginActivity extends IActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private EditText phoneEditText;
    private EditText passwordEditText;
    private ImageView typeImage;
    private Button loginButton;
    private TextView forgetPasswordText;
    private TextView gotoRegisterText;
    private RelativeLayout wrongDialogLayout;
    private Button findPasswordButton;
    private RelativeLayout loadingLayout;
    private TextView privacyPolicyText;
    private TextView conventionServiceText;
    private ImageView clearAccountImage;
    private ImageView clearPasswordImage;
    private PreferenceHelper preferences;

    /**
     * Count of login password error
     */
    private int wrongPasswordCount = 0;
    /**
     * Count of reconnect attempts after the token was rejected
     */
    private int loginAttempts = 0;
    /**
     * Token was rejected
     */
    private boolean tokenIncorrect = false;
    /**
     * Phone number read from the "phone" preference in onCreate; an empty string when none is
     * stored.
     */
    private String savedPhone;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the application,
     * which Android needs in order to start an activity from outside one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BeautyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_beauty);
        // When opened with the "isConnectionStatus" extra set, every other activity on the stack
        // is finished so that only this login screen remains.
        if (getIntent().getBooleanExtra("isConnectionStatus", false)) {
            ActivityStack.getInstance().finishAllExcept(this);
        }
        // Views must be looked up before the saved phone is set, because showShutUpDialog assigns
        // phoneEditText and setText would otherwise hit a null field.
        preferences = PreferenceHelper.getInstance(this);
        showShutUpDialog();
        savedPhone = preferences.getString("phone", "");
        // Setting the text fires the phone watcher, so a restored number also shows the clear icon
        // and updates the login button state.
        phoneEditText.setText(savedPhone);

    }

    /**
     * Despite its name, this method only looks up every view of the layout, dims the two clear
     * icons, and then calls bindListeners, which depends on all of these fields already being
     * assigned.
     */
    private void showShutUpDialog() {
        phoneEditText = (EditText) findViewById(R.id.edit_login_phone_number);
        passwordEditText = (EditText) findViewById(R.id.edit_login_password);
        typeImage = (ImageView) findViewById(R.id.type_image);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgetPasswordText = (TextView) findViewById(R.id.tv_login_forget_password);
        gotoRegisterText = (TextView) findViewById(R.id.tv_login_goto_register);
        wrongDialogLayout = (RelativeLayout) findViewById(R.id.layout_wrong_dialog);
        findPasswordButton = (Button) findViewById(R.id.btn_dialog_find_password);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadding_rl);
        privacyPolicyText = (TextView) findViewById(R.id.privacy_policy_tv);
        conventionServiceText = (TextView) findViewById(R.id.convention_service_tv);
        clearAccountImage = (ImageView) findViewById(R.id.iv_clear_account);
        // Sets the Alpha values that are displayed in the background of the delete button
        clearAccountImage.getBackground().setAlpha(100);
        clearPasswordImage = (ImageView) findViewById(R.id.iv_clear_password);
        clearPasswordImage.getBackground().setAlpha(100);
        bindListeners();
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        gotoRegisterText.setOnClickListener(this);
        findPasswordButton.setOnClickListener(this);
        phoneEditText.setOnFocusChangeListener(this);
        passwordEditText.setOnFocusChangeListener(this);
        clearAccountImage.setOnClickListener(this);
        clearPasswordImage.setOnClickListener(this);
        typeImage.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        conventionServiceText.setOnClickListener(this);

        // Starts disabled until the text watchers see valid input; no watcher runs before any text
        // has been entered.
        loginButton.setEnabled(false);
        // Monitor phone number for changes
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    clearAccountImage.setVisibility(View.VISIBLE);
                } else {
                    clearAccountImage.setVisibility(View.GONE);
                }
                updateLoginButtonState();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Listening password
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    clearPasswordImage.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordImage.setVisibility(View.GONE);
                }
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Enables login only when the phone is non-empty and the password is 6 to 20 characters long.
     * For example, "12345" (5 chars) keeps it disabled, "123456" enables it, and a 21-character
     * password disables it again.
     */
    private void updateLoginButtonState() {
        if (phoneEditText.getText().length() > 0
                && passwordEditText.getText().length() >= 6
                && passwordEditText.getText().length() <= 20) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // hide the keyboard
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Without a network connection only a toast is shown; the counters below are not reset
            // on this path.
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils.show(getString(R.string.network_unconnected));
                return;
            }
            // After five failed logins, the next tap sends no request: it shows the find-password
            // dialog and resets the count to 0, so the cycle starts again on the following tap.
            if (wrongPasswordCount == 5) {
                wrongPasswordCount = 0;
                wrongDialogLayout.setVisibility(View.VISIBLE);
            } else {
                // Disabling the button while the request is pending blocks a second submit; it is
                // re-enabled through updateLoginButtonState in either callback.
                loadingLayout.setVisibility(View.VISIBLE);
                loginButton.setEnabled(false);
                // login requests
                LoginRequest loginRequest = new LoginRequest(
                        phoneEditText.getText().toString(),
                        passwordEditText.getText().toString(),
                    new BaseRequest.ResponseCallback<Void>() {

                        @Override
                        public void onSuccess(Void aVoid) {
                            // On success the failure streak is cleared and the button state is
                            // recomputed from the current field contents before the RongCloud
                            // connection starts.
                            wrongPasswordCount = 0;
                            updateLoginButtonState();
                            onLoginSucceeded();
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            // Each server-reported failure counts toward the five-failure
                            // threshold checked above, whatever error the server returned.
                            wrongPasswordCount++;
                            updateLoginButtonState();
                            showLoginFailure(error.getFirstMessage());
                        }
                    });
                loginRequest.execute();
            }
            // Resetting here gives every login tap a fresh budget of two token refreshes and
            // clears the earlier rejection flag read by onError.
            loginAttempts = 0;
            tokenIncorrect = false;
        } else if (v.getId() == R.id.tv_login_forget_password) {
            FindPasswordActivity.start(this, false);
        } else if (v.getId() == R.id.tv_login_goto_register) {
            JoinHongyanGuideActivity.start(this);
        } else if (v.getId() == R.id.btn_dialog_find_password) {
            wrongDialogLayout.setVisibility(View.GONE);
            FindPasswordActivity.start(this, false);
        } else if (v.getId() == R.id.layout_wrong_dialog) {
            if (wrongDialogLayout.getVisibility() == View.VISIBLE) {
                wrongDialogLayout.setVisibility(View.GONE);
            }
            // Clear account information
        } else if (v.getId() == R.id.iv_clear_account) {
            phoneEditText.setText("");
            // Clear password information
        } else if (v.getId() == R.id.iv_clear_password) {
            passwordEditText.setText("");
        } else if (v.getId() == R.id.type_image) {
            LoginActivity.start(this);
        } else if (v.getId() == R.id.privacy_policy_tv) {
            // Both legal links open server articles in the web view; the id in the query string
            // picks the article.
            WebviewActivity.start(this, ServerUrls.apiUrl("article?id=1"));
        } else if (v.getId() == R.id.convention_service_tv) {
            WebviewActivity.start(this, ServerUrls.apiUrl("article?id=3"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Login Succeeded
     */
    private void onLoginSucceeded() {
        // The login callback can arrive after the activity has started finishing, so UI work and
        // the connection are skipped in that case.
        if (!isFinishing()) {
            loadingLayout.setVisibility(View.VISIBLE);
            connectRongCloud();
        }
    }

    private void showLoginFailure(String errorMsg) {
        if (!this.isFinishing()) {
            loadingLayout.setVisibility(View.GONE);
            ToastUtils.show(errorMsg);
        }
    }

    /**
     * Connect the cloud
     */
    private void connectRongCloud() {
        // Uses the token stored on the account by the login response, or the one refreshToken
        // saved, so it must run after AccountManager holds account info.
        final String mToken = AccountManager.getInstance().
                getAccountInfo().getRong_token();
        // Only whether the token is null is logged; its value is masked as "***".
        Logger.log("wll", "mToken========" + (mToken == null ? "null" : "***"));

        // The real callback is handed to the registry and the connect call gets the registry's
        // proxy, so results reach connectCallback through that proxy.
        RongListenerRegistry.setConnectCallback(connectCallback);
        RongIM.connect(mToken, RongListenerRegistry.getConnectCallbackProxy());
    }

    /**
     * Connection outcome listener
     */
    RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
        @Override
        public void onSuccess(Object o) {
            onConnected((String) o);
        }

        // Runs on a successful connection: hides loading, publishes the current user to RongIM,
        // installs a connection-status handler, marks the account logged in, clears the activity
        // stack and opens the main screen.
        public void onConnected(String s) {
            loadingLayout.setVisibility(View.GONE);
            if (RongIM.getInstance() != null) {
                // Initialize user information
                String userId = AccountManager.getInstance().getAccountInfo().getUid();
                String userName = AccountManager.getInstance().getAccountInfo().getNickname();
                String userAvatar = AccountManager.getInstance().getAccountInfo().getHeader();
                // The user profile is pushed to RongIM only when both avatar and nickname are
                // non-empty; otherwise the connection goes ahead with no current user info set.
                if (!TextUtils.isEmpty(userAvatar) && !TextUtils.isEmpty(userName)) {
                    UserInfo userInfo = new UserInfo(userId, userName, Uri.parse(userAvatar));
                    RongIM.getInstance().setCurrentUserInfo(userInfo);
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
                // Messages are sent without the sender's profile attached.
                RongIM.getInstance().setMessageAttachedUserInfo(false);

                if (RongIM.getInstance() != null)
                    RongIM.setConnectionStatusListener(new ConnectionStatusHandler(BeautyLoginActivity.this));
                AccountManager.getInstance().setLogin(true);
                // The stack is cleared before the main screen starts, so back from the main screen
                // does not return to login.
                finishAllActivities();
                BeautyMainActivity.start(BeautyLoginActivity.this);
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            // A toast is shown when the failure did not follow a token rejection. A second toast
            // can also appear once two token refreshes have been used on this tap.
            loadingLayout.setVisibility(View.GONE);
            if (!tokenIncorrect) {
                ToastUtils.show(getString(R.string.user_login_failure));
            }
            if (loginAttempts == 2) {
                ToastUtils.show(getString(R.string.user_login_failure));
            }
        }

        @Override
        public void onTokenIncorrect() {
            tokenIncorrect = true;
            loginAttempts++;

            if (loginAttempts <= 2) {
                refreshToken();
            } else {
                // This callback may run off the main thread, so the view change is posted to the
                // UI thread.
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
     * Fetches a new Rong token from the server, stores it on the account, and calls
     * connectRongCloud again, which can lead back to onTokenIncorrect until the retry budget runs
     * out.
     */
    private void refreshToken() {
        RefreshRongCloudTokenRequest request = new RefreshRongCloudTokenRequest(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                AccountManager.getInstance().setRongToken(s);
                connectRongCloud();
            }

            @Override
            public void onFailure(ApiError error) {
                // A failed refresh ends the attempt with the server's first error message and
                // hides the loading overlay.
                showLoginFailure(error.getFirstMessage());
            }
        });
        request.execute();
    }

    /**
     * Login failure dialog if return buttons exist directly close the dialog
     */
    @Override
    public void onBackPressed() {
        if (wrongDialogLayout.getVisibility() == View.VISIBLE) {
            wrongDialogLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sfApplication.unregisterEventBus(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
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
        // Hides the loading overlay whenever the screen leaves the foreground, so it is not still
        // shown on return.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edit_login_phone_number) {
            if (hasFocus) {
                String text = phoneEditText.getHint().toString();
                phoneEditText.setTag(text);
                phoneEditText.setHint("");
            } else {
                String text_tag = phoneEditText.getTag().toString();
                phoneEditText.setHint(text_tag);
            }
        } else if (v.getId() == R.id.edit_login_password) {
            if (hasFocus) {
                String text = passwordEditText.getHint().toString();
                passwordEditText.setTag(text);
                passwordEditText.setHint("");
            } else {
                String text_tag = passwordEditText.getTag().toString();
                passwordEditText.setHint(text_tag);
            }
        }
    }
}
