/*
 * Screen for applying for the call-charge gift. On creation it asks the server for the user's
 * bound mobile number. The apply button sends the application only after that lookup has
 * succeeded, and otherwise shows an informational dialog. The phoneBound flag, set from the
 * asynchronous lookup, is the only link between the two requests.
 */
package com.zenvidor.hongyan.android.function.buy.callcharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.function.account.request.UserMobileRequest;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

public class CallChargeApplyActivity extends SystemBarTintActivity {
    private EditText mobileEdit;
    private Button applyButton;
    /**
     * Stays false until the mobile request succeeds, so a tap before the reply arrives, or after a
     * failure, shows the dialog.
     */
    private boolean phoneBound = false;

    /**
     * Launches the screen with an explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, CallChargeApplyActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_charge_apply);
        initViews();
        loadBoundMobile();
    }

    private void initViews() {
        SimpleActionBar mTitleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.title_callcharge_apply));
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        applyButton = (Button) findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneBound) {
                    submitApply();
                } else {
                    final CommonDialog2 dialog = new CommonDialog2(CallChargeApplyActivity.this);
                    dialog.setTitle(R.string.title_bindphone);
                    dialog.setMessage(R.string.msg_goto_bind_mobile);
                    dialog.setOkButton(R.string.str_ikown, new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void loadBoundMobile() {
        UserMobileRequest req = new UserMobileRequest(new BaseRequest.ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // The bound number is shown read-only; submitApply does not read it from the
                // field.
                mobileEdit.setText(response);
                mobileEdit.setEnabled(false);
                phoneBound = true;
            }

            @Override
            public void onFailure(ApiError error) {
                // A failure leaves the field editable, but the button still shows the dialog,
                // since only phoneBound decides.
                phoneBound = false;
            }
        });
        req.execute();
    }

    /**
     * Sends the application, then toasts the server's msg text on success or the first error
     * message on failure.
     */
    private void submitApply() {
        CallChargeApplyRequest applyRequest = new CallChargeApplyRequest(new BaseRequest.ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // parseMessage returns null only when the response object itself is null.
                if (response != null) {
                    ToastUtil.showToast(response);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        applyRequest.execute();
    }

}
