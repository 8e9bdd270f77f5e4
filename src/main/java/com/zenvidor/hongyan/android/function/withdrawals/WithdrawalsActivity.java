/*
 * Takes a withdrawal amount and submits it through HongbaoWithdrawRequest. onCreate fills the
 * avatar and nickname through loadUserInfo and links the submit button's enabled state to the
 * amount field through updateSubmitState. On success it posts a WithdrawalsHolder through
 * sfApplication.postEvent and finishes, and MyProfitActivity shows that event as a success dialog.
 * On failure it shows the error as a toast and sets the button from the field again.
 */
package com.zenvidor.hongyan.android.function.withdrawals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.function.withdrawals.holder.WithdrawalsHolder;
import com.zenvidor.hongyan.android.function.withdrawals.request.HongbaoWithdrawRequest;
import com.zenvidor.hongyan.android.function.withdrawals.request.WeixinUserInfoRequest;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

public class WithdrawalsActivity extends SystemBarTintActivity implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameText;
    private EditText amountEdit;
    private TextView submitButton;

    /**
     * MyProfitActivity starts this screen once BindingCheckRequest returns 2.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawalsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        SimpleActionBar actionBar = (SimpleActionBar) this.findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.wechat_withdrawals);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameText = (TextView) findViewById(R.id.name);
        amountEdit = (EditText) findViewById(R.id.edit_amount);
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables submit at once.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadUserInfo();
    }

    /**
     * Uses the WeChat profile when the request succeeds; on failure it shows the local account's
     * header and nickname instead.
     */
    private void loadUserInfo() {
        WeixinUserInfoRequest request = new WeixinUserInfoRequest(new BaseRequest.ResponseCallback<WeixinUserInfoRequest.WeixinUserInfoBean>() {
            @Override
            public void onSuccess(WeixinUserInfoRequest.WeixinUserInfoBean response) {
                if (!isFinishing()) {
                    ImageLoader.load(response.getHeadimgurl(), avatarView);
                    nameText.setText(response.getNickname());
                }
            }

            @Override
            public void onFailure(ApiError e) {
                // fall back to the local account profile
                if (!isFinishing()) {
                    AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                    ImageLoader.load(accountInfo.getHeader(), avatarView);
                    nameText.setText(accountInfo.getNickname());
                }
            }
        });
        request.execute();
    }

    /**
     * Enables submit when the trimmed amount is non-empty: "  15 " enables it and "   " disables
     * it. No number parsing happens here, so any text that is not blank passes.
     */
    private void updateSubmitState() {
        submitButton.setEnabled(amountEdit.getText().toString().trim().length() > 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Disabled before the request, so a second tap cannot send another withdrawal
                // while this one is pending.
                submitButton.setEnabled(false);
                // The trimmed text is sent as it stands; " 15 " goes out as "15".
                HongbaoWithdrawRequest request = new HongbaoWithdrawRequest(amountEdit.getText().toString().trim(), new BaseRequest.ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        sfApplication.postEvent(new WithdrawalsHolder());
                        finish();
                    }

                    @Override
                    public void onFailure(ApiError e) {
                        ToastUtil.showToast(e.getFirstMessage());
                        // Sets the button from the field instead of simply enabling it, so it
                        // stays disabled if the field was emptied while the request ran.
                        updateSubmitState();
                    }
                });
                request.execute();
        }
    }
}
