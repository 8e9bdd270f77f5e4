/*
 * First form of a join flow, collecting name, phone, verification code, password and an optional
 * invite code. The get-code button checks the phone, asks the server to send a code and, once that
 * succeeds, runs a 60-second countdown on the button label. The next button checks each field in
 * turn, then asks the server to confirm the code. Only when the server confirms it are all five
 * values handed to the hosting activity through JoinFlowHost.onInfoFilled. The host is taken from
 * the activity in onAttach, so the activity must implement JoinFlowHost.
 */
package com.zenvidor.hongyan.android.function.mine.joinhongyan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.mine.request.CheckRuzhuTokenRequest;
import com.zenvidor.hongyan.android.function.mine.request.RuzhuTokenRequest;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Timer;
import java.util.TimerTask;

public class FillInformationFragment extends BaseFragment implements View.OnClickListener{
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText inviteEdit;
    private Button getCodeButton;
    private Button nextButton;
    /**
     * Set only after a code request succeeds; onDestroy cancels it so that no tick updates the
     * button after the fragment is destroyed.
     */
    private CodeCountDownTimer countDownTimer;

    private JoinFlowHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fill_information, container, false);
        bindViews(view);
        setupListeners();
        return view;
    }

    private void bindViews(View contentView) {
        nameEdit = (EditText) contentView.findViewById(R.id.name_et);
        phoneEdit = (EditText) contentView.findViewById(R.id.phone_et);
        codeEdit = (EditText) contentView.findViewById(R.id.valide_code_et);
        passwordEdit = (EditText) contentView.findViewById(R.id.password_et);
        inviteEdit = (EditText) contentView.findViewById(R.id.invitation_et);
        getCodeButton = (Button) contentView.findViewById(R.id.get_code_btn);
        nextButton = (Button) contentView.findViewById(R.id.next_step_btn);
    }

    private void setupListeners() {
        // The invite field has no watcher because it is optional and does not count towards
        // enabling the next button.
        nameEdit.addTextChangedListener(new FieldWatcher());
        phoneEdit.addTextChangedListener(new FieldWatcher());
        codeEdit.addTextChangedListener(new FieldWatcher());
        passwordEdit.addTextChangedListener(new FieldWatcher());
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        //定时弹出键盘
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) nameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nameEdit, 0);
            }
        };
        timer.schedule(task, 500);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the activity does not implement JoinFlowHost;
        // JoinGuideFragment uses an instanceof check instead.
        host = (JoinFlowHost) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_btn: {
                final String phoneStr = phoneEdit.getText().toString();
                if (phoneStr != null && !phoneStr.equals("")) {
                    if(!ToastUtils.isPhoneNumber(phoneStr)){
                        ToastUtils.showToast(getString(R.string.str_phone_not_correct));
                        return;
                    }

                    // A code is requested only while the button shows its initial label or the
                    // label set when the countdown ends. During the countdown the label is a
                    // number of seconds, so taps do nothing.
                    if(getCodeButton.getText().toString().equals(getResources().getString(R.string.user_count_down_timer_reset_text))
                            || getCodeButton.getText().toString().equals(getResources().getString(R.string.user_register_button_text))){
                        requestCode(phoneStr);
                    }

                } else {
                    ToastUtils.showToast(getString(R.string.str_phone_is_null));
                }
            }
            break;
            case R.id.next_step_btn:{
                //姓名需为2-10个字符
                final String name = nameEdit.getText().toString().trim();
                // Length is counted after trimming, so "  a " has length 1 and is rejected, while
                // names of 2 to 10 characters pass.
                if(name.length() < 2){
                    ToastUtils.showToast(getString(R.string.str_name_less_2));
                    return;
                }else if(name.length() > 10){
                    ToastUtils.showToast(getString(R.string.str_name_more_10));
                    return;
                }

                //检查手机号格式是否正确
                final String phone = phoneEdit.getText().toString().trim();
                if (phone != null && !phone.equals("")) {
                    if(!ToastUtils.isPhoneNumber(phone)){
                        ToastUtils.showToast(getString(R.string.str_phone_correct));
                        return;
                    }

                } else {
                    ToastUtils.showToast(getString(R.string.str_phone_is_null));
                    return;
                }

                //检测验证码是否为空
                final String code = codeEdit.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    ToastUtils.showToast(getString(R.string.str_ver_code_is_null));
                    return;
                }

                //检查密码长度
                final String password = passwordEdit.getText().toString();
                // The password is not trimmed, so spaces count towards its 6 to 20 characters.
                if(password.length() < 6){
                    ToastUtils.showToast(getString(R.string.str_password_less_6));
                    return;
                }else if(password.length() > 20){
                    ToastUtils.showToast(getString(R.string.str_password_more_20));
                    return;
                }

                // Optional, and passed on even when empty.
                final String invite = inviteEdit.getText().toString().trim();

                //请求验证验证码是否有效
                CheckRuzhuTokenRequest request = new CheckRuzhuTokenRequest(phone, code, new BaseRequest.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (host != null) {
                            host.onInfoFilled(name,phone,code,password, invite);
                        }
                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        ToastUtils.showToast(apiError.getFirstMessage());
                    }
                });
                request.execute();

            }
            break;
            default:
                break;
        }
    }

    private void requestCode(String phone){
        RuzhuTokenRequest verificationRequest;
        verificationRequest = new RuzhuTokenRequest(phone, new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Moves focus to the code field so the user can type the code that was just sent.
                codeEdit.requestFocus();//请求焦点
                // A new timer is created for each successful request, running 60000 ms with a tick
                // every 1000 ms.
                countDownTimer = new CodeCountDownTimer(60000, 1000);
                countDownTimer.start();//开始计时
            }

            @Override
            public void onFailure(ApiError apiError) {
                ToastUtils.showToast(apiError.getFirstMessage());
            }
        });
        verificationRequest.execute();
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, so 45300 ms becomes "45s".
            getCodeButton.setText("" + millisUntilFinished / 1000 + "s");//剩余秒数
            getCodeButton.setBackgroundResource(R.drawable.icon_get_code_press);
        }

        @Override
        public void onFinish() {
            // Restores the reset label that onClick checks for, which allows another code request.
            getCodeButton.setText(sfApplication.getAppContext().getResources().getString(R.string.user_count_down_timer_reset_text));
            getCodeButton.setBackgroundResource(R.drawable.icon_get_code_normal);
        }
    }

    private class FieldWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void updateNextButton(){
        // Only the four required fields are checked, and only for being non-empty; the length and
        // format rules run when the button is tapped.
        if(nameEdit.getText().length() > 0 && phoneEdit.getText().length() > 0 && passwordEdit.getText().length() > 0 && codeEdit.getText().length() > 0){
            nextButton.setBackgroundResource(R.drawable.user_edit_button_code_shape);
            nextButton.setClickable(true);
        }else{
            nextButton.setBackgroundResource(R.drawable.user_edit_button_next_shape);
            nextButton.setClickable(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so that its callbacks no longer touch the button.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
