/*
 * Shows the user's gold and RMB earnings, and puts a chain of server checks in front of the
 * withdrawal button. onResume loads income through a reused IncomeRequest, and showIncome renders
 * it. Tapping submit runs checkFollowStatus, which opens WithdrawalsActivity, shows a
 * follow-the-official-account dialog, or falls through to checkWeixinAuth. checkWeixinAuth may
 * launch AuthenticationActivity (request code 0) or WechatBindingActivity (request code 1), and
 * onActivityResult turns their OK results into dialogs. The submitting flag is held while each
 * check request is pending, so repeated taps do not start parallel checks.
 */
package com.zenvidor.hongyan.android.function.withdrawals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.function.common.BaseAlertDialog;
import com.zenvidor.hongyan.android.function.withdrawals.holder.WithdrawalsHolder;
import com.zenvidor.hongyan.android.function.withdrawals.request.BindingCheckRequest;
import com.zenvidor.hongyan.android.function.withdrawals.request.IncomeRequest;
import com.zenvidor.hongyan.android.function.withdrawals.request.WeixinAuth2Request;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

public class MyProfitActivity extends SystemBarTintActivity implements View.OnClickListener {
    /**
     * Holds the last income received; onClick reads it for the first-withdrawal minimum, and it
     * stays null until the first IncomeRequest succeeds.
     */
    private IncomeRequest.IncomeBean income;
    private TextView balanceText;//总提现收益 金币
    private TextView totalProfitText;//总收益 金币
    private TextView balanceMoneyText;//账户余额 人民币
    private TextView submitButton;
    /**
     * Created on the first onResume and reused after that, so each later resume refreshes the
     * figures, for instance after returning from a withdrawal, without building a new callback.
     */
    private IncomeRequest request;
    /**
     * Read from the "first_withdraw" extra; when true, onClick refuses a withdrawal while
     * income.getRmb() is under 20.
     */
    private boolean firstWithdraw = false;
    /**
     * Set at the start of checkFollowStatus and checkWeixinAuth and cleared in their callbacks
     * when the activity is not finishing; onClick ignores taps while it is true.
     */
    private boolean submitting = false;

    /**
     * Callers pass whether this is the user's first withdrawal; onCreate reads the same
     * "first_withdraw" key and defaults to false.
     */
    public static void start(Context context, boolean firstWithdraw) {
        Intent intent = new Intent(context, MyProfitActivity.class);
        intent.putExtra("first_withdraw", firstWithdraw);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofit);
        firstWithdraw = getIntent().getBooleanExtra("first_withdraw", false);
        SimpleActionBar actionBar = (SimpleActionBar) this.findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_my_earnings);
        balanceText = (TextView) findViewById(R.id.balance);
        totalProfitText = (TextView) findViewById(R.id.total_profit);
        balanceMoneyText = (TextView) findViewById(R.id.balance_money);
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * A can_draw_money of 1 shows the button, enabled only for a positive RMB balance (getRmb()
     * 0.0 leaves it visible but disabled); any other value hides it.
     */
    private void showIncome(IncomeRequest.IncomeBean income) {
        this.income = income;
        balanceText.setText(Integer.toString(income.getTixian_gold()));
        totalProfitText.setText(Integer.toString(income.getGold()));
        balanceMoneyText.setText(getString(R.string.paycharge_pay, income.getRmb()));
        if (income.getCan_draw_money() == 1) {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setEnabled(income.getRmb() > 0f);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (request == null) {
            request = new IncomeRequest(new BaseRequest.ResponseCallback<IncomeRequest.IncomeBean>() {
                @Override
                public void onSuccess(IncomeRequest.IncomeBean response) {
                    showIncome(response);
                }

                @Override
                public void onFailure(ApiError e) {
                    ToastUtil.showToast(e.getFirstMessage());
                }
            });
        }
        // Skips execute while an earlier load is still running, so quick pause and resume cycles
        // do not stack duplicate income requests.
        if (!request.isRunning()) {
            request.execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // A first withdrawal with getRmb() 15.5 shows the limit dialog and never reaches
                // the server checks; 20 or more passes.
                if (firstWithdraw && income.getRmb() < 20) {
                    showDialog(getString(R.string.tips), Html.fromHtml(getString(R.string.first_withdrawals_limit)), null);
                    return;
                }
                // The minimum check runs before this guard, so the limit dialog still appears
                // while a check is pending.
                if (submitting) {
                    return;
                }
                checkFollowStatus();
        }
    }

    /**
     * Called from checkFollowStatus when the follow status is neither 2 nor 1. Status 1 shows the
     * server's message, 0 with a token opens identity authentication and 2 opens WeChat binding; a
     * null token or any other status only clears submitting.
     */
    private void checkWeixinAuth() {
        submitting = true;
        WeixinAuth2Request request = new WeixinAuth2Request(new BaseRequest.ResponseCallback<WeixinAuth2Request.WeixinAuthBean>() {
            @Override
            public void onSuccess(WeixinAuth2Request.WeixinAuthBean response) {
                // A callback that arrives after finish() skips all UI work and leaves submitting
                // set on the closing activity.
                if (!isFinishing()) {
                    submitting = false;
                    if (response.getStatus() == 1) {
                        showDialog(getString(R.string.tips), response.getMsg(), null);
                    } else if (response.getStatus() == 0) {
                        if (response.getIdnotoken() != null) {
                            startIdAuth(response.getIdnotoken());
                        }
                    } else if (response.getStatus() == 2) {
                        startWechatBinding();
                    }
                }
            }

            @Override
            public void onFailure(ApiError e) {
                if (!isFinishing()) {
                    ToastUtil.showToast(e.getFirstMessage());
                    submitting = false;
                }
            }
        });
        request.execute();
    }

    /**
     * Starts the submit chain; the code returned by BindingCheckRequest picks the next step.
     */
    private void checkFollowStatus() {
        submitting = true;
        BindingCheckRequest request = new BindingCheckRequest(new BaseRequest.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                if (!isFinishing()) {
                    submitting = false;
                    // 2: ready to withdraw, 1: must follow the official account, otherwise check WeChat auth
                    if (response == 2) {
                        startWithdrawals();
                    } else if (response == 1) {
                        showDialog(getString(R.string.tips), getString(R.string.please_attent_gongzhonghao), null);
                    } else {
                        checkWeixinAuth();
                    }

                }
            }

            @Override
            public void onFailure(ApiError e) {
                if (!isFinishing()) {
                    submitting = false;
                    ToastUtil.showToast(e.getFirstMessage());
                }
            }
        });
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed sub-screen shows nothing. The request codes match the ones passed
        // in startIdAuth and startWechatBinding.
        if (resultCode == RESULT_OK) {
            // 0: identity authentication, 1: WeChat binding
            if (requestCode == 0) {
                showDialog(getString(R.string.str_submit_success_title), getString(R.string.apply_submit_message), null);
            } else if (requestCode == 1) {
                // A finished binding shows the follow prompt instead of going on to withdrawals;
                // only a new tap runs the checks again from checkFollowStatus.
                showDialog(getString(R.string.tips), getString(R.string.please_attent_gongzhonghao), null);
            }
        }
    }

    private void startIdAuth(WeixinAuth2Request.IdNoTokenBean idno) {
        AuthenticationActivity.start(this, idno, 0);
    }

    private void startWechatBinding() {
        WechatBindingActivity.start(this, 1);
    }

    private void startWithdrawals() {
        WithdrawalsActivity.start(this);
    }

    /**
     * A null ok label falls back to the confirm string, and the OK button gets no listener of its
     * own.
     */
    private void showDialog(CharSequence title, CharSequence msg, String ok) {
        if (ok == null) {
            ok = getString(R.string.confirm);
        }
        BaseAlertDialog dialog = new BaseAlertDialog(MyProfitActivity.this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setOkButton(ok, null);
        dialog.show();
    }

    /**
     * Takes the WithdrawalsHolder type that WithdrawalsActivity posts through
     * sfApplication.postEvent after a successful withdrawal, and labels the button with str_ikown
     * instead of the default confirm text.
     */
    public void onEventMainThread(WithdrawalsHolder withdrawalsHolder) {
        showDialog(getString(R.string.tips), getString(R.string.withdrawals_success), getString(R.string.str_ikown));
    }
}
