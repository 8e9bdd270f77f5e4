/*
 * Builds a modal message dialog from one layout, with a title, a message, an OK button and a
 * cancel button that callers fill in after construction. The title and the cancel button start
 * hidden. Setting a title or a cancel button shows it, and each button setter then updates the
 * divider between the two buttons. Clicking either button first dismisses the dialog and then
 * passes the click to the listener stored for that button, if one was given.
 */
package com.zenvidor.hongyan.android.function.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;

public class CommonDialog2 extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private TextView okButton;
    private TextView cancelButton;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public CommonDialog2(Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_desc);
        okButton = (TextView) findViewById(R.id.btn_ok);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);

        titleView.setVisibility(View.GONE);

        // The cancel text gets a fixed ARGB gray here, and setOkTextColor only recolors the OK
        // button.
        cancelButton.setTextColor(0xffababba);
        cancelButton.setVisibility(View.GONE);


        // Both buttons are wired to this dialog's onClick rather than straight to caller
        // listeners, so the dialog can dismiss itself before delegating.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setOkTextColor(int c) {
        if (okButton != null) {
            okButton.setTextColor(c);
        }
    }

    /**
     * The resource-id overload always makes the title visible, while the CharSequence overload
     * below hides it again when the text is null or empty.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * A null listener still shows the button, and clicking it then only dismisses the dialog.
     */
    public void setOkButton(CharSequence text, View.OnClickListener listener) {
        okListener = listener;
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(text);
        updateDividerVisibility();
    }

    public void setOkButton(int titleId, View.OnClickListener listener) {
        okListener = listener;
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(titleId);
        updateDividerVisibility();
    }

    public void setCancelButton(CharSequence text, View.OnClickListener listener) {
        cancelListener = listener;
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(text);
        updateDividerVisibility();
    }

    public void setCancelButton(int titleId, View.OnClickListener listener) {
        cancelListener = listener;
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(titleId);
        updateDividerVisibility();
    }

    // The divider is only shown when both buttons are visible
    private void updateDividerVisibility() {
        // This reads the buttons' visibility at call time, so each setter calls it only after
        // making its own button visible.
        if (okButton.getVisibility() == View.VISIBLE && cancelButton.getVisibility() == View.VISIBLE) {
            findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    /**
     * This shows the tv_no_ask view and gives its clicks straight to the listener. Unlike the two
     * buttons, clicking it does not dismiss the dialog.
     */
    public void setNoAskListener(View.OnClickListener listener) {
        TextView textView = (TextView) findViewById(R.id.tv_no_ask);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the callback, so the dialog is already closed by the time the
        // listener runs, even if the listener throws.
        dismiss();
        if (v.getId() == R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (v.getId() == R.id.btn_ok) {
            if (okListener != null) {
                okListener.onClick(v);
            }
        }
    }
}
