/*
 * Two-button confirmation dialog: cancel dismisses, while confirm runs only the listener passed to
 * the constructor, which must close the dialog itself if it should close.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;

public class PullBlackDialog extends BaseDialog {
    private Button cancelButton, confirmButton;
    private View.OnClickListener confirmListener;

    public PullBlackDialog(Context context, View.OnClickListener listener) {
        super(context);
        confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sure_pull_black_dialog);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        confirmButton = (Button) findViewById(R.id.suer_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The confirm listener is attached as given; unlike cancel, nothing here dismisses after
        // it runs, and a null listener leaves the button doing nothing.
        confirmButton.setOnClickListener(confirmListener);
    }
}
