/*
 * Dialog that shows a message built from a balance and a coin count and offers to open the charge
 * screen. onCreate fills the message from a string resource formatted with the balance first and
 * the coins second. OK dismisses the dialog and starts ChargeActivity, and Cancel only dismisses.
 */
package com.zenvidor.hongyan.android.function.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;

public class BalanceAlertDialog extends BaseDialog {
    /**
     * Kept so the message can be formatted and ChargeActivity launched from the OK button.
     */
    private Context context;
    private int balance;
    private int coins;

    private Button okButton;
    private Button cancelButton;

    /**
     * Shared by both buttons and dispatched on view id; any other id does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_ok:
                    dismiss();
                    ChargeActivity.start(context);
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
            }
        }
    };

    public BalanceAlertDialog(Context context, int balance, int coins) {
        super(context);
        this.context = context;
        this.balance = balance;
        this.coins = coins;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_alert_dialog);
        ((TextView) findViewById(R.id.tv_message)).setText(context.getString(R.string.balance_alert_message, balance, coins));

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
    }
}
