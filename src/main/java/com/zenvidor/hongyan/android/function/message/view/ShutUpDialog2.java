/*
 * Dialog built on BaseDialog that sets fixed tip and button texts, lets the caller attach the
 * button action, and finishes the host activity when back is pressed.
 */
package com.zenvidor.hongyan.android.function.message.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;

/**
 * 断网提示窗口
 */
public class ShutUpDialog2 extends BaseDialog {


    private TextView  tipsText;

    private Button confirmButton;


    public ShutUpDialog2(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_shut_up_dialog);
        initViews();
    }

    private void initViews() {
        tipsText=(TextView)findViewById(R.id.shut_up_tips);

        confirmButton=(Button)findViewById(R.id.ikonw_btn);

        tipsText.setText(R.string.str_no_newworking_tips);
        confirmButton.setText(R.string.str_connect_again);

    }



    /**
     * confirmButton is set in onCreate, so call this only after the dialog has been created or
     * shown; before that the button is still null.
     */
    public void setConfirmListener(View.OnClickListener listener){
        confirmButton.setOnClickListener(listener);
    }

    /**
     * Dismisses through the base class and then finishes the host, which requires context to be an
     * Activity, or the cast throws ClassCastException.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((Activity)context).finish();
    }
}
