/*
 * Lets the user withdraw a fixed amount of 10, 30, 50 or 100 from the balance the host sets, in
 * two network steps. A button click checks the balance and either opens a not-enough notice or a
 * confirmation dialog that records selectedAmount. Confirming runs the bind request. If its reply
 * says the account is applied, submitWithdraw sends the money request. Otherwise a dialog shows a
 * message and a code the user can copy. A withdrawal success toasts and finishes the activity.
 * Every dialog is built in onViewCreated and closed in onDestroyView.
 */
package com.zenvidor.hongyan.android.function.Invite;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.function.Invite.bean.BindWeChatBean;
import com.zenvidor.hongyan.android.function.Invite.bean.WithDrawMoneyBean;
import com.zenvidor.hongyan.android.function.Invite.request.BindWeChatRequest;
import com.zenvidor.hongyan.android.function.Invite.request.WithDrawMoneyRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class WithdrawFragment extends BaseFragment implements View.OnClickListener, BaseRequest.ResponseCallback<WithDrawMoneyBean> {
    private WithDrawMoneyRequest withdrawRequest;
    public float availableMoney;
    private Button btn10;
    private Button btn30;
    private Button btn50;
    private Button btn100;
    private BindWeChatRequest bindRequest;
    private InviteCodeDialog inviteCodeDialog;
    private WithdrawConfirmDialog confirmDialog;
    private NotEnoughDialog notEnoughDialog;
    /**
     * Written by confirmAmount before the bind request starts and read when the bind reply
     * arrives, so it carries the chosen amount across that round trip.
     */
    private int selectedAmount;
    private LoadingDialog loadingDialog;
    /**
     * Compared with each button's amount. Its default of 0 makes every button show the not-enough
     * dialog until the host sets it.
     */
    public float balance;
    private boolean applied = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_withdraw, container, false);
        btn10 = (Button) rootView.findViewById(R.id.btn_10);
        btn30 = (Button) rootView.findViewById(R.id.btn_30);
        btn50 = (Button) rootView.findViewById(R.id.btn_50);
        btn100 = (Button) rootView.findViewById(R.id.btn_100);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn10.setOnClickListener(this);
        btn30.setOnClickListener(this);
        btn50.setOnClickListener(this);
        btn100.setOnClickListener(this);
        withdrawRequest = new WithDrawMoneyRequest(this);
        // The bind reply decides whether the withdrawal can go ahead. It is ignored unless the
        // loading dialog that the confirm button opened is still showing.
        bindRequest = new BindWeChatRequest(new BaseRequest.ResponseCallback<BindWeChatBean>() {
            @Override
            public void onSuccess(BindWeChatBean response) {
                // If the loading dialog was already closed, for example by onDestroyView, the
                // method returns without acting on the reply.
                if (!isDetached() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                } else {
                    return;
                }
                // When is_apply is true the amount saved in selectedAmount is submitted. When it
                // is false the server's message and code go to the copy dialog instead.
                if (response.isIs_apply()) {
                    applied = true;
                    submitWithdraw(selectedAmount);
                } else {
                    applied = false;
                    inviteCodeDialog.showCode(response.getMsg(), response.getCode());
                }
            }

            @Override
            public void onError(ApiError error) {
                applied = false;
                if (!isDetached() && loadingDialog.isShowing()) {
                    ToastUtil.showToast(error.getFirstMessage());
                    loadingDialog.dismiss();
                }
            }
        });
        this.confirmDialog = new WithdrawConfirmDialog(getContext());
        this.notEnoughDialog = new NotEnoughDialog(getContext());
        this.loadingDialog = new LoadingDialog(getContext());
        this.inviteCodeDialog = new InviteCodeDialog(getContext());
    }

    /**
     * Runs after the bind reply has closed the loading dialog, so it shows the dialog again for
     * the second request; onSuccess or onError of this fragment closes it.
     */
    protected void submitWithdraw(int money) {
        withdrawRequest.setMoney(money).execute();
        loadingDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (notEnoughDialog.isShowing()) {
            notEnoughDialog.dismiss();
        }
        if (inviteCodeDialog.isShowing()) {
            inviteCodeDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The check uses >=, so a balance of exactly the amount passes. With a balance of 25.5,
        // for example, btn_10 opens the confirmation for 10, while btn_30, btn_50 and btn_100 open
        // the not-enough dialog.
        switch (v.getId()) {
            case R.id.btn_10:
                if (this.balance >= 10.0F) {
                    confirmDialog.confirmAmount(10);
                    return;
                } else {
                    notEnoughDialog.show();
                    return;
                }
            case R.id.btn_30:
                if (this.balance >= 30.0F) {
                    confirmDialog.confirmAmount(30);
                    return;
                } else {
                    notEnoughDialog.show();
                    return;
                }
            case R.id.btn_50:
                if (this.balance >= 50.0F) {
                    confirmDialog.confirmAmount(50);
                    return;
                } else {
                    notEnoughDialog.show();
                    return;
                }
            case R.id.btn_100:
                if (this.balance >= 100.0F) {
                    confirmDialog.confirmAmount(100);
                    return;
                } else {
                    notEnoughDialog.show();
                    return;
                }
        }
    }

    @Override
    public void onSuccess(WithDrawMoneyBean response) {
        if (isAdded()) {
            ToastUtil.showToast(getString(R.string.with_draw_success));
            loadingDialog.dismiss();
            getActivity().finish();
        }
    }

    @Override
    public void onError(ApiError error) {
        if (isAdded()) {
            ToastUtil.showToast(error.getFirstMessage());
            loadingDialog.dismiss();
        }
    }

    private class WithdrawConfirmDialog extends AlertDialog {

        public WithdrawConfirmDialog(Context context) {
            super(context);
        }

        /**
         * Stores the amount in the fragment before showing, then passes it as an int argument to
         * the with_draw_cash format string. Both buttons are set again on each call, which
         * replaces the earlier listeners.
         */
        public void confirmAmount(int amount) {
            selectedAmount = amount;
            setMessage(String.format(getString(R.string.with_draw_cash), amount));
            setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming starts only the bind step; the money request waits for the bind
                    // reply in the callback above.
                    bindRequest.execute();
                    loadingDialog.show();
                }
            });
            show();
        }
    }

    private class NotEnoughDialog extends AlertDialog {
        public NotEnoughDialog(Context context) {
            super(context);
            setMessage(getString(R.string.draw_no_enough));
            setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.i_got_it), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    private class LoadingDialog extends AlertDialog {
        public LoadingDialog(Context context) {
            super(context);
            setMessage(getString(R.string.crop__wait));
            // Touches outside the dialog do not close it, so the loading state stays while a
            // request is pending.
            setCanceledOnTouchOutside(false);
        }
    }

    private class InviteCodeDialog extends AlertDialog {
        public InviteCodeDialog(Context context) {
            super(context);
        }

        /**
         * Sets the message and buttons on each call before showing. The copy button puts the code
         * on the clipboard under the label "code", toasts, then closes the dialog and finishes the
         * host activity.
         */
        public void showCode(String msg, final String code) {
            setMessage(msg);
            setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.i_got_it), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.copy), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData myClip = ClipData.newPlainText("code", code);
                    myClipboard.setPrimaryClip(myClip);
                    ToastUtil.showToast(getString(R.string.copy_success));
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
            super.show();
        }
    }
}
