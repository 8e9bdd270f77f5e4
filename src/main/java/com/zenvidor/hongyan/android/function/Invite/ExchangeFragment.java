/*
 * Lets the user trade the withdrawable amount for one of four fixed coin packs of 100, 300, 500 or
 * 1000. A click compares the pack against the coin value derived from availableMoney and opens
 * either a confirm dialog or a not-enough dialog. Confirming sends ExchangeGoldRequest and shows a
 * wait dialog. This fragment is the request's callback, so it closes that dialog and reports the
 * result. Views and the request are built in onCreateView, while click listeners and the three
 * dialogs are built in onViewCreated.
 */
package com.zenvidor.hongyan.android.function.Invite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.function.Invite.bean.ExchangeGoldBean;
import com.zenvidor.hongyan.android.function.Invite.request.ExchangeGoldRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class ExchangeFragment extends BaseFragment implements View.OnClickListener, BaseRequest.ResponseCallback<ExchangeGoldBean> {
    private Button btn100;
    private Button btn300;
    private Button btn500;
    private Button btn1000;
    /**
     * The hosting pager adapter sets this right after construction. If nothing sets it, it stays 0
     * and every pack goes to the not-enough dialog.
     */
    public float availableMoney;

    private ExchangeGoldRequest exchangeRequest;
    private NoCoinDialog noCoinDialog;
    private ConfirmExchangeDialog confirmDialog;
    private WaitDialog waitDialog;

    /**
     * Shown while the exchange request runs; tapping outside does not close it, and both onSuccess
     * and onFailure dismiss it.
     */
    private class WaitDialog extends AlertDialog{

        public WaitDialog(Context context) {
            super(context);
            setMessage(getString(R.string.crop__wait));
            setCanceledOnTouchOutside(false);
        }
    }

    private class ConfirmExchangeDialog extends AlertDialog {

        public ConfirmExchangeDialog(Context context) {
            super(context);
        }

        /**
         * One dialog instance serves all four packs, so the message and both buttons are reset on
         * every call. The positive listener captures this call's money, and that is the amount
         * requestExchange sends.
         */
        public void showConfirm(final int money){
            setMessage(String.format(getString(R.string.exchange_coin), money));
            setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestExchange(money);
                }
            });
            show();
        }
    }

    private class NoCoinDialog extends AlertDialog{
        public NoCoinDialog(Context context) {
            super(context);
            setMessage(getString(R.string.changes_no_enough));
            setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.i_got_it), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange, container, false);

        btn100 = (Button) view.findViewById(R.id.btn_100);
        btn300 = (Button) view.findViewById(R.id.btn_300);
        btn500 = (Button) view.findViewById(R.id.btn_500);
        btn1000 = (Button) view.findViewById(R.id.btn_1000);
        // Created once per view, with this fragment as the callback, so results arrive in
        // onSuccess or onFailure below.
        exchangeRequest = new ExchangeGoldRequest(this);

        return view;
    }

    /**
     * Starts the request and then shows the wait dialog that both result callbacks dismiss.
     */
    protected void requestExchange(int money) {
        exchangeRequest.setGold(money).execute();
        waitDialog.show();
    }

    /**
     * 返回当前可用的碰币数量
     */
    private float getCoinValue(){
        // Coins are ten times the amount. For example, 32.5 gives 325, which passes the 100 and
        // 300 checks but fails 500 and 1000.
        return availableMoney * 10;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn100.setOnClickListener(this);
        btn300.setOnClickListener(this);
        btn500.setOnClickListener(this);
        btn1000.setOnClickListener(this);
        // The dialogs need a Context, so they are built here once the view exists and are reused
        // for every click.
        noCoinDialog = new NoCoinDialog(getContext());
        confirmDialog = new ConfirmExchangeDialog(getContext());
        waitDialog = new WaitDialog(getContext());
    }

    @Override
    public void onClick(View view) {
        // Each case follows the same rule: a pack is allowed when the coin value is at least its
        // size, with equality passing. Otherwise the not-enough dialog is shown and no request is
        // sent.
        switch (view.getId()){
            case R.id.btn_100:
                if (getCoinValue() >= 100) {
                    confirmDialog.showConfirm(100);
                }
                else {
                    noCoinDialog.show();
                }
                break;
            case R.id.btn_300:
                if (getCoinValue() >= 300) {
                    confirmDialog.showConfirm(300);
                }
                else {
                    noCoinDialog.show();
                }
                break;
            case R.id.btn_500:
                if (getCoinValue() >= 500) {
                    confirmDialog.showConfirm(500);
                }
                else {
                    noCoinDialog.show();
                }
                break;
            case R.id.btn_1000:
                if (getCoinValue() >= 1000) {
                    confirmDialog.showConfirm(1000);
                }
                else {
                    noCoinDialog.show();
                }
                break;
        }
    }

    @Override
    public void onSuccess(ExchangeGoldBean exchangeGoldBean) {
        // A result can arrive after the fragment is detached, and getString and getActivity need
        // it attached, so the update is skipped.
        if (!isAdded()){
            return;
        }
        waitDialog.dismiss();
        ToastUtil.showToast(getString(R.string.exchange_success));
        // A successful exchange finishes the whole host activity, not just this page.
        getActivity().finish();
    }

    /**
     * 兑换请求失败
     *
     * @param apiError 可通过apiError获取错误信息
     */
    @Override
    public void onFailure(ApiError apiError) {
        if (!isAdded()){
            return;
        }
        // Only the first message of the error is shown; the host activity stays open so the user
        // can pick again.
        ToastUtil.showToast(apiError.getFirstMessage());
        waitDialog.dismiss();
    }
}
