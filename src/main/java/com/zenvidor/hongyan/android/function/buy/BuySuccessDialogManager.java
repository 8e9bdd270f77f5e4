/*
 * Keeps one shared instance that shows the purchase-success dialog and tracks at most one such
 * dialog at a time. Callers set the title and months first, then call showBuySuccessDialog. If an
 * earlier dialog is still showing, it is dismissed before the new one is built. The OK and dismiss
 * listeners clear the tracked dialog so that the next call starts fresh.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.TimeFormatUtil;

public class BuySuccessDialogManager {
    /**
     * volatile lets the double-checked lock in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile BuySuccessDialogManager instance = null;

    /**
     * 购买vip 成功弹框显示的月数
     */
    private int months;
    private String title;
    private String tipText;

    private BuySuccessDialogManager() {
    }

    public static BuySuccessDialogManager getInstance() {
        if (instance == null) {
            synchronized (BuySuccessDialogManager.class) {
                if (instance == null) {
                    instance = new BuySuccessDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * The dialog currently tracked; it is null when none is showing and after OK or dismiss.
     */
    private BuySuccessDialog dialog;

    public void showBuySuccessDialog(Activity activity, int buyType) {
        showBuySuccessDialog(activity, buyType, null);
    }

    public void showBuySuccessDialog(Activity activity, int buyType, View.OnClickListener listener) {
        // For a finishing activity nothing is shown, and the tracked dialog is left as it is.
        if (!activity.isFinishing()) {
            if (this.dialog != null && this.dialog.isShowing()) {
                Logger.info("dbg", "showBuySuccessDialog() called with: activity = [" + activity.getLocalClassName() + "], buyType = [" + buyType + "]" + "--close last dialog and show another one");
                this.dialog.dismiss();
            }
            this.dialog = new BuySuccessDialog(activity, buyType);

            if (buyType == 1) {//购买vip
                // Zero months picks the forever text. For example, months 3 formats str_months
                // with 3, while months 0 uses the forever string. The chosen text is wrapped in a
                // colored font tag and put, after a line break, into the description HTML.
                String desc = months != 0 ? String.format(ResourceUtils.getString(R.string.str_months), months)
                        : ResourceUtils.getString(R.string.str_buy_vip_success_forever_descv2);
                dialog.setDesc(
                        Html.fromHtml(String.format(ResourceUtils.getString(R.string.str_buy_vip_success_desc),
                                "<br/>", "<font color=\"#FF4683\">" + desc + "</font>")));
            }
            // The value set through setTitle is passed to setAnswerPhone, and only when it is not
            // empty.
            if (!TimeFormatUtil.isEmpty(title)) {
                dialog.setAnswerPhone(title);
            }
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BuySuccessDialogManager.this.dialog != null) {
                        BuySuccessDialogManager.this.dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    // Cleared after the caller's listener has run, and also cleared by the dismiss
                    // listener below.
                    BuySuccessDialogManager.this.dialog = null;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the field only when the dismissed dialog is the tracked one, so an
                    // older dialog dismissed while a new one replaces it does not wipe the
                    // reference to the new one.
                    if (BuySuccessDialogManager.this.dialog == dialog) {
                        BuySuccessDialogManager.this.dialog = null;
                    }
                }
            });

            dialog.show();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    /**
     * Stays in effect for every later dialog until it is set again; 0 selects the forever text.
     */
    public void setMonths(int months){
        this.months = months;
    }


}
