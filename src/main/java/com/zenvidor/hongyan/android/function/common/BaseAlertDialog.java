/*
 * Alert dialog with a title, a message, and cancel and OK text buttons, all looked up in the
 * constructor from dialog_base_alert. Every click dismisses the dialog first and then forwards the
 * click to the matching listener if one is set. setOkButton sets the OK label and listener, makes
 * the button visible and updates the divider between the buttons.
 */
package com.zenvidor.hongyan.android.function.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;

public class BaseAlertDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;

    private TextView messageView;

    private TextView cancelButton;
    /**
     * Called after dismissal when OK is tapped; null means OK only dismisses.
     */
    private View.OnClickListener okListener;

    private TextView okButton;
    /**
     * Called after dismissal when cancel is tapped; null means cancel only dismisses.
     */
    private View.OnClickListener cancelListener;

    public BaseAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_base_alert);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.btn_ok);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissal happens on every click, before any listener runs.
        dismiss();
        if (view.getId() == R.id.btn_cancel) {
            if (cancelListener!=null) {
                cancelListener.onClick(view);
            }
        } else if (view.getId() == R.id.btn_ok) {
            if (okListener!=null) {
                okListener.onClick(view);
            }
        }
    }


    @Override
    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }

    public void setOkButton(CharSequence text, View.OnClickListener listener) {
        okListener = listener;
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(text);
        updateDividerVisibility();
    }

    /**
     * The divider shows only when both buttons are VISIBLE. If either one is INVISIBLE or GONE,
     * the divider is set to GONE.
     */
    private void updateDividerVisibility() {
        if (cancelButton.getVisibility() == View.VISIBLE && okButton.getVisibility() == View.VISIBLE) {
            findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }
}
