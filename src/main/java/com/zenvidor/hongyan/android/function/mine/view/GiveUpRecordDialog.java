/*
 * Two-button confirmation dialog: cancel only dismisses it, while confirm dismisses it and then
 * calls the optional Listener. The buttons are looked up and wired in onCreate, which the
 * framework runs on the first show.
 */
package com.zenvidor.hongyan.android.function.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvidor.hongyan.android.R;

public class GiveUpRecordDialog extends BaseDialog implements View.OnClickListener{

    private Button cancelButton;
    private Button confirmButton;
    /**
     * May stay null; confirm then only dismisses the dialog.
     */
    private Listener listener;

    public GiveUpRecordDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.giveup_record_dialog);

        initViews();
        bindListeners();
    }

    private void initViews() {
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        confirmButton = (Button) findViewById(R.id.suer_btn);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                this.dismiss();
                break;
            case R.id.suer_btn:
                // Dismissing comes before the callback, so the dialog is already closing when
                // onConfirm runs.
                this.dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
                break;
        }
    }

    public interface Listener {
        void onConfirm();
    }
}
