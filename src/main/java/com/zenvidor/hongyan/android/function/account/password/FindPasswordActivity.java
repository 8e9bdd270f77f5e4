/*
 * Resets a forgotten password by phone: the user enters an 11-digit number, requests a
 * verification code, then submits that code with a new password typed twice. The `role` flag from
 * the launching intent picks the URLs for both the code request and the reset, and picks the login
 * screen opened afterwards. After a successful code request, a CountDownTimer shows the remaining
 * seconds on the send-code control for 120 seconds, then restores its text, and onClick checks
 * that text before sending again. Three text watchers keep the next button's look and clickability
 * in step with field lengths, and focus handling hides each field's hint while it is being edited.
 */
package com.zenvidor.hongyan.android.function.account.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.LoginNavigator;
import com.zenvidor.hongyan.android.function.account.request.RebackPwdTokenRequest;
import com.zenvidor.hongyan.android.function.account.request.ResetPasswordRequest;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import org.json.JSONObject;

public class FindPasswordActivity extends SystemBarTintActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Read from "extra_role" and passed unchanged to both request URL builders and to
     * LoginNavigator.
     */
    private boolean role;
    /**
     * Set only when a code request succeeds; cancelled and cleared in onDestroy so later ticks
     * stop writing to this activity's views.
     */
    private ResendCodeTimer countDownTimer;  //重新发送验证码
    private EditText phoneInput, codeInput, newPasswordInput, confirmPasswordInput;
    private TextView sendCodeButton;
    private Button nextButton;

    /**
     * The boolean is stored under "extra_role", the same key onCreate reads, so the two strings
     * must stay in sync.
     */
    public static void start(Context context, boolean role) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        intent.putExtra("extra_role", role);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // Falls back to true when the extra is absent, for example when the activity is started
        // without this class's start helper.
        role = getIntent().getBooleanExtra("extra_role", true);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stays null until the first successful code request, so the null check is needed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.user_find_password);

        phoneInput = (EditText) findViewById(R.id.edit_find_phone_number);
        codeInput = (EditText) findViewById(R.id.edit_find_code);
        sendCodeButton = (TextView) findViewById(R.id.btn_find_code);
        newPasswordInput = (EditText) findViewById(R.id.edit_reset_password);
        confirmPasswordInput = (EditText) findViewById(R.id.edit_reset_password_again);
        nextButton = (Button) findViewById(R.id.btn_find_next);

        //监听获取验证码按钮和下一步
        setListeners();
    }

    /**
     * The activity is the shared click listener for both buttons and the shared focus listener for
     * all four fields; each handler branches on the view id.
     */
    private void setListeners() {
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneInput.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);
        newPasswordInput.setOnFocusChangeListener(this);
        confirmPasswordInput.setOnFocusChangeListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables next only when the phone has exactly 11 chars and both password fields
                // have 6 to 20 chars. For example, phone of 11 digits, new "abc123" (6) and
                // confirm "abc1234" (7) gives the dark, clickable button; equality is checked
                // later in onClick. The code field is not part of this test.
                if (phoneInput.getText().length() == 11 && newPasswordInput.getText().length() >= 6 && newPasswordInput.getText().length() <= 20 &&
                        confirmPasswordInput.getText().length() >= 6 && confirmPasswordInput.getText().length() <= 20) {
                    nextButton.setBackgroundResource(R.drawable.btn_dark_find_password);
                    nextButton.setClickable(true);
                } else {
                    nextButton.setBackgroundResource(R.drawable.btn_light_find_password);
                    nextButton.setClickable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same test as the phone watcher, so an edit in any of the three fields re-evaluates the
        // button.
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneInput.getText().length() == 11 && newPasswordInput.getText().length() >= 6 && newPasswordInput.getText().length() <= 20 &&
                        confirmPasswordInput.getText().length() >= 6 && confirmPasswordInput.getText().length() <= 20) {
                    nextButton.setBackgroundResource(R.drawable.btn_dark_find_password);
                    nextButton.setClickable(true);
                } else {
                    nextButton.setBackgroundResource(R.drawable.btn_light_find_password);
                    nextButton.setClickable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same test again, covering edits to the confirmation field.
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneInput.getText().length() == 11 && newPasswordInput.getText().length() >= 6 && newPasswordInput.getText().length() <= 20 &&
                        confirmPasswordInput.getText().length() >= 6 && confirmPasswordInput.getText().length() <= 20) {
                    nextButton.setBackgroundResource(R.drawable.btn_dark_find_password);
                    nextButton.setClickable(true);
                } else {
                    nextButton.setBackgroundResource(R.drawable.btn_light_find_password);
                    nextButton.setClickable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Send-code path, gated in order: non-empty trimmed number, ToastUtils.isPhoneNumber,
        // length at least 11, and button text equal to either the reset text or the initial
        // register text. During the countdown the text reads like "87s", so taps then match
        // neither string and fall through without any message, as do failures of the earlier
        // gates.
        if (v.getId() == R.id.btn_find_code) {
            String phoneNumber = phoneInput.getText().toString().trim();
            if (phoneNumber != null && !phoneNumber.equals("")) {
                if (ToastUtils.isPhoneNumber(phoneNumber)) {
                    if (phoneNumber.length() >= 11) {
                        if (sendCodeButton.getText().toString().equals(getResources().getString(R.string.user_count_down_timer_reset_text)) || sendCodeButton.getText().toString().equals(getResources().getString(R.string.user_register_button_text))) {
                            new RebackPwdTokenRequest(RebackPwdTokenRequest.getUrl(role), phoneNumber, new BaseRequest.ResponseCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    // 120000 ms total with a 1000 ms interval; each tick shows the
                                    // remaining time in whole seconds by integer division, e.g.
                                    // 45300 ms left shows "45s".
                                    countDownTimer = new ResendCodeTimer(120000L, 1000L);
                                    countDownTimer.start();
                                }

                                @Override
                                public void onFailure(ApiError error) {
                                    // A failed request leaves countDownTimer unchanged, so the
                                    // button keeps its text and the user can tap again right away.
                                    ToastUtils.showToast(error.getFirstMessage());
                                }
                            }).execute();
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.btn_find_next) {
            // Reset path: the code must be non-empty, then the two passwords must be equal and
            // non-empty; each failure shows its own toast. Equality is tested on untrimmed text,
            // but the values sent are trimmed.
            if (codeInput.getText().length() > 0) {
                if (newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString()) && !newPasswordInput.getText().toString().equals("")) {
                    // The phone is sent as typed (trimmed) and is not re-validated here; the
                    // button's enable rule only guarantees it had 11 chars.
                    new ResetPasswordRequest(ResetPasswordRequest.getUrl(role), phoneInput.getText().toString().trim(), codeInput.getText().toString().trim(),
                            newPasswordInput.getText().toString().trim(), new BaseRequest.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            ToastUtils.showToast(getString(R.string.str_new_password_set_success));
                            // finish() only schedules teardown, so FindPasswordActivity.this is
                            // still usable as the context for LoginNavigator on the next line.
                            finish();
                            LoginNavigator.navigate(FindPasswordActivity.this, role);
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            // Shows the first message from the API error; the inputs are kept so
                            // the user can correct and retry.
                            ToastUtils.showToast(error.getFirstMessage());
                        }
                    }).execute();


                } else {
                    ToastUtils.showToast(getString(R.string.error_text_password_not_same));
                }
            } else {
                ToastUtils.showToast(getString(R.string.hint_input_identifying_code));
            }

        }
    }

    /**
     * On focus gain the field's current hint is stored in its view tag and cleared; on focus loss
     * it is restored from that tag. This depends on a field gaining focus before it loses it, so
     * that the tag already holds the hint.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edit_find_phone_number) {
            if (hasFocus) {
                String hint = phoneInput.getHint().toString();
                phoneInput.setTag(hint);
                phoneInput.setHint("");
            } else {
                String hint = phoneInput.getTag().toString();
                phoneInput.setHint(hint);
            }
        } else if (v.getId() == R.id.edit_reset_password) {
            if (hasFocus) {
                String hint = newPasswordInput.getHint().toString();
                newPasswordInput.setTag(hint);
                newPasswordInput.setHint("");
            } else {
                String hint = newPasswordInput.getTag().toString();
                newPasswordInput.setHint(hint);
            }
        } else if (v.getId() == R.id.edit_find_code) {
            if (hasFocus) {
                String hint = codeInput.getHint().toString();
                codeInput.setTag(hint);
                codeInput.setHint("");
            } else {
                String hint = codeInput.getTag().toString();
                codeInput.setHint(hint);
            }
        } else if (v.getId() == R.id.edit_reset_password_again) {
            if (hasFocus) {
                String hint = confirmPasswordInput.getHint().toString();
                confirmPasswordInput.setTag(hint);
                confirmPasswordInput.setHint("");
            } else {
                String hint = confirmPasswordInput.getTag().toString();
                confirmPasswordInput.setHint(hint);
            }
        }
    }

    /**
     * Inner (non-static) class so that it can reach sendCodeButton on the enclosing activity.
     */
    class ResendCodeTimer extends CountDownTimer {
        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is switched off on every tick; onClick also rejects taps here because
            // the text no longer matches either allowed string.
            sendCodeButton.setClickable(false);
            sendCodeButton.setText(millisUntilFinished / 1000L + "s");
        }

        @Override
        public void onFinish() {
            // Restoring this exact string resource reopens the send-code gate in onClick, which
            // compares the button text against the same resource; text and clickability are both
            // reset here.
            sendCodeButton.setText(sfApplication.getAppContext().getResources().getString(R.string.user_count_down_timer_reset_text));
            sendCodeButton.setClickable(true);
        }
    }
}
