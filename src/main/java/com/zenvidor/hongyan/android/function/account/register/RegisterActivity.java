/*
 * First registration step: it collects a phone number, a password and an SMS code, and creates the
 * account. Three text watchers call updateButtonState on every edit, so the next button is only
 * clickable while all three fields have acceptable lengths. The code button asks the server for an
 * SMS code and then runs a 120-second SmsCountDownTimer whose label also acts as the lock against
 * repeat requests. A successful register call saves the returned user info, marks the account as
 * not logged in and hands over to RegisterInfoActivity. onFocusChange hides each field's hint
 * while it has focus.
 */
package com.zenvidor.hongyan.android.function.account.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.request.MobileTokenRequest;
import com.zenvidor.hongyan.android.function.account.request.RebackPwdTokenRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import org.json.JSONObject;

public class RegisterActivity extends SystemBarTintActivity implements View.OnFocusChangeListener{
    private Button btnNext;
    private TextView btnCode;
    private EditText  phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private TextView loginTv;
    private FrameLayout loadingFrame;
    private ImageView clearAccountIv;
    private ImageView clearPasswordIv;
    private PreferenceHelper preferences;
    /**
     * Null until the first successful code request; each later success replaces it with a new
     * timer, and onDestroy cancels whichever one is current.
     */
    private SmsCountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        preferences=PreferenceHelper.getInstance(this);
        initViews();
    }

    private void initViews() {
        SimpleActionBar bar = (SimpleActionBar) findViewById(R.id.title_bar);
        bar.setTitle(R.string.user_register_text);
        bar.showBackButton();
        
        btnNext = (Button) findViewById(R.id.btn_register_next);
        btnCode = (TextView) findViewById(R.id.btn_register_code);
        phoneEdit = (EditText) findViewById(R.id.edit_register_phone_number);
        passwordEdit = (EditText) findViewById(R.id.edit_register_password);
        codeEdit = (EditText) findViewById(R.id.edit_register_code);
        loginTv = (TextView) findViewById(R.id.tv_register_login);
        loadingFrame = (FrameLayout) findViewById(R.id.loading_frame);
        clearAccountIv = (ImageView) findViewById(R.id.iv_clear_account);
        clearPasswordIv = (ImageView) findViewById(R.id.iv_clear_password);
        // Drawable alpha runs from 0 to 255, so 100 draws the clear-icon backgrounds at about 39%
        // opacity.
        clearAccountIv.getBackground().setAlpha(100);
        clearPasswordIv.getBackground().setAlpha(100);
        bindListeners();
    }

    private void bindListeners() {

        btnNext.setOnClickListener(clickListener);
        
        btnCode.setOnClickListener(clickListener);
        loginTv.setOnClickListener(clickListener);
        // setOnClickListener makes a view clickable, so this call has to come after the listener
        // is attached; otherwise the next button would start out enabled.
        btnNext.setClickable(false);
        phoneEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        codeEdit.setOnFocusChangeListener(this);
        phoneEdit.addTextChangedListener(new PhoneWatcher());
        codeEdit.addTextChangedListener(new CodeWatcher());
        passwordEdit.addTextChangedListener(new PasswordWatcher());
        clearAccountIv.setOnClickListener(clickListener);
        clearPasswordIv.setOnClickListener(clickListener);
        
    }
    
    /**
     * The button is enabled only for exactly 11 phone characters, a password of 6 to 20 characters
     * and a code of at least 4 characters. For example, phone 13800000000, password "abc12345" (8)
     * and code "1234" gives the code-shape background and clickable; a 5-character password falls
     * into the else branch.
     */
    private void updateButtonState(){
        
        if(phoneEdit.getText().length() == 11 && 
                (passwordEdit.getText().length() >= 6 && passwordEdit.getText().length() <= 20)
                && codeEdit.getText().length() >= 4){
            btnNext.setBackgroundResource(R.drawable.user_edit_button_code_shape);
            btnNext.setClickable(true);
        }else{
            btnNext.setBackgroundResource(R.drawable.user_edit_button_next_shape);
            btnNext.setClickable(false);
        }
    }

    /**
     * A single listener serves the next button, the code button, the login link and both clear
     * icons; onViewClick picks the action from the view id.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {

        @Override
        public void onViewClick(View v) {
            if(v.getId() == R.id.btn_register_next){
                if(codeEdit.getText().length() <= 0){
                    ToastUtil.showToastRes(R.string.user_register_input_code_hint);
                    return;
                }else{
                    // The button is disabled and the loading frame is shown for the whole request;
                    // onSuccess and onFailure both re-enable the button and hide the frame.
                    btnNext.setEnabled(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    loadingFrame.setVisibility(View.VISIBLE);
                    // The trimmed phone, password and code go to the "register" endpoint, and the
                    // JSON result arrives in the callbacks below.
                    new MobileTokenRequest(ServerUrls.apiUrl("register"),
                            phoneEdit.getText().toString().trim(), passwordEdit
                                    .getText().toString().trim(), codeEdit.getText().toString().trim(),
                            new BaseRequest.ResponseCallback<JSONObject>() {
 
                                @Override
                                public void onSuccess(
                                        JSONObject response) {
                                    btnNext.setEnabled(true);
                                    loadingFrame.setVisibility(View.GONE);
                                    // The server response is stored first, so the account info
                                    // read in the next steps and in RegisterInfoActivity already
                                    // holds the new user.
                                    AccountManager.getInstance().saveUserInfo(
                                            response);
                                    preferences.putString(
                                            "phone", phoneEdit
                                                    .getText().toString());
                                    preferences.commit();
                                    // The session stays logged out, both in memory and under the
                                    // "isLogin" preference, until the profile step completes.
                                    AccountManager.getInstance().getAccountInfo()
                                            .setIsLogin(false);
                                    preferences.putBoolean(
                                            "isLogin", false);
                                    preferences.commit();
                                    // This activity finishes after starting the next one, so Back
                                    // from the profile screen does not return to this form.
                                    Intent intent = new Intent(RegisterActivity.this, RegisterInfoActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onFailure(
                                        ApiError errors) {
                                    btnNext.setEnabled(true);
                                    loadingFrame.setVisibility(View.GONE);
                                    ToastUtils.showToast(errors
                                            .getFirstMessage()); 
                                } 
                            }).execute();
                }

            }else if(v.getId() == R.id.btn_register_code){
                // request verification code
                String phone = phoneEdit.getText().toString().trim();
                // An empty, short or rejected phone number ends the click silently, without a
                // toast.
                if (phone == null || phone.equals("")
                        || !ToastUtils.isPhoneNumber(phone) || phone.length() < 11) {
                    return;
                }
                    // While the countdown runs, the button shows text like "87s", which matches
                    // neither the initial label nor the reset label, so repeated taps cannot send
                    // a second code request until onFinish restores the reset text.
                    if (!btnCode.getText().toString().equals(getResources().getString(R.string.user_count_down_timer_reset_text))&&!btnCode.getText().toString().equals(getResources().getString(R.string.user_register_button_text))) {
                        return;
                }
                loadingFrame.setVisibility(View.VISIBLE);
                // The trimmed phone is sent to the "registertoken" endpoint. On success, focus
                // moves to the code field and the countdown starts; on failure, the first server
                // message is shown.
                new RebackPwdTokenRequest(ServerUrls.apiUrl("registertoken"),
                        phone, new BaseRequest.ResponseCallback<JSONObject>() {

                            @Override
                            public void onSuccess(
                                    JSONObject response) {
                                // start count down timer
                                codeEdit.requestFocus();
                                loadingFrame.setVisibility(View.GONE);
                                // 120 × 1000 ms = two minutes, with one onTick per second.
                                countDownTimer = new SmsCountDownTimer(
                                        120 * 1000, 1000);
                                countDownTimer.start();

                            }

                            @Override
                            public void onFailure(
                                    ApiError errors) {
                                loadingFrame.setVisibility(View.GONE);
                                ToastUtils.showToast(errors.getFirstMessage());

                            }
                        }).execute();

            }else if(v.getId() == R.id.tv_register_login){
                RegisterActivity.this.finish();
            }else if(v.getId() == R.id.iv_clear_account){
                phoneEdit.setText("");
            }else if(v.getId() == R.id.iv_clear_password){
                passwordEdit.setText("");
            }
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus moves the hint into the view's tag and clears it; losing focus restores it
        // from the tag. The restore depends on the tag written on an earlier focus gain.
        if(v.getId() == R.id.edit_register_phone_number){
            if(hasFocus){
                String hint = phoneEdit.getHint().toString();
                phoneEdit.setTag(hint);
                phoneEdit.setHint("");
            }else{
                String hint = phoneEdit.getTag().toString();
                phoneEdit.setHint(hint);
            }
            
        }else if(v.getId() == R.id.edit_register_password){
            if(hasFocus){
                String hint = passwordEdit.getHint().toString();
                passwordEdit.setTag(hint);
                passwordEdit.setHint("");
            }else{
                String hint = passwordEdit.getTag().toString();
                passwordEdit.setHint(hint);
            }
        }else if(v.getId() == R.id.edit_register_code){
            if(hasFocus){
                String hint = codeEdit.getHint().toString();
                codeEdit.setTag(hint);
                codeEdit.setHint("");
            }else{
                String hint = codeEdit.getTag().toString();
                codeEdit.setHint(hint);
            }
        }
    }
    
    /**
     * After every phone edit, the clear icon is shown if the field has text (hidden when empty)
     * and the next button's state is recomputed.
     */
    private class PhoneWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if(s.length() > 0){
                clearAccountIv.setVisibility(View.VISIBLE);
            }else{
                clearAccountIv.setVisibility(View.GONE);
            }
            updateButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
        
    }
    
    /**
     * Same behaviour as PhoneWatcher, driving the password clear icon instead.
     */
    private class PasswordWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if(s.length() > 0){
                clearPasswordIv.setVisibility(View.VISIBLE);
            }else{
                clearPasswordIv.setVisibility(View.GONE);
            }
            updateButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
        
    }
    
    /**
     * The code field has no clear icon, so this watcher only recomputes the button state.
     */
    private class CodeWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            updateButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
        
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing into btnCode after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        sfApplication.removeActivity(this);
    }

    /**
     * An inner (non-static) class, so it can update btnCode of the enclosing activity on each
     * tick.
     */
    class SmsCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to
         *            {@link #start()} until the countdown is done and
         *            {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive
         *            {@link #onTick(long)} callbacks.
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restoring the reset label re-opens the code-request guard in onViewClick.
            btnCode.setText(sfApplication.getAppContext().getResources().getString(R.string.user_count_down_timer_reset_text));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time: 119500 ms becomes "119s", and 999 ms
            // becomes "0s".
            btnCode.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
