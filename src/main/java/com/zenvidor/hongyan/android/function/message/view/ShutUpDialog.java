/*
 * Dialog telling the user they have been muted, with one button that closes it. Its views exist
 * only after onCreate, so setTips must be called once the dialog has been created or shown.
 */
package com.zenvidor.hongyan.android.function.message.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;

/**
 * 被禁言时的提醒对话框
 */
public class ShutUpDialog extends Dialog{
    private TextView tipsText;
    private Button knowButton;

    public ShutUpDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_shut_up_dialog);
        initViews();
    }

    private void initViews() {
        tipsText= (TextView) findViewById(R.id.shut_up_tips);
        knowButton= (Button) findViewById(R.id.ikonw_btn);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTips(String tips){
        // The given text fills the placeholder of the str_shut_up format string.
        tips= String.format(getContext().getString(R.string.str_shut_up),tips);
        tipsText.setText(tips);
    }
}
