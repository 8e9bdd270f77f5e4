/*
 * Shows a dialog with a tip text and one cancel button. Its views are bound in onCreate, and the
 * cancel button dismisses the dialog and then runs cancelListener when one is present.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;

/**
 * 描述：拉黑弹出框
 */
public class PullBlackDialog2 extends BaseDialog {
    private TextView tipsView;
    private android.widget.Button cancelButton;
    /**
     * An optional extra action, run after dismiss with the clicked view.
     */
    private View.OnClickListener cancelListener;

    public PullBlackDialog2(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_black_dialog);
        tipsView = (TextView) findViewById(R.id.tips_tv);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    public void setTips(int tips) {
        // Takes a string resource id. tipsView is bound only in onCreate, so this must be called
        // after the dialog has been created.
        tipsView.setText(tips);
    }


}
