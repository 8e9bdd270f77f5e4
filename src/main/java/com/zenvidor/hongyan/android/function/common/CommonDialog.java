/*
 * Dialog built on the dialog_common layout. Each setter looks its view up by id on every call and
 * does nothing when the view is absent. Before the dialog is shown, callers can set the OK
 * listener and text and the description, hide the title or the cancel button, or block the back
 * key.
 */
package com.zenvidor.hongyan.android.function.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;

public class CommonDialog extends BaseDialog {
    public CommonDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
    }

    public void setOkListener(android.view.View.OnClickListener listener) {
        Button btn = (Button) findViewById(R.id.btn_ok);
        if (btn != null) {
            btn.setOnClickListener(listener);
        }
    }

    public void setDescription(String desc) {
        TextView tv = (TextView) findViewById(R.id.tv_desc);
        if (tv != null) {
            tv.setText(desc);
        }
    }

    public void hideTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setVisibility(View.GONE);
        }
    }

    public void hideCancelButton() {
        Button btn = (Button) findViewById(R.id.btn_cancel);
        // The divider view is hidden together with the cancel button.
        View view = findViewById(R.id.line);
        if (btn != null) {
            btn.setVisibility(View.GONE);
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void setOkText(String text) {
        Button btn = (Button) findViewById(R.id.btn_ok);
        if (btn != null) {
            btn.setText(text);
        }
    }

    /**
     * 屏蔽Back键
     */
    public void blockBackKey() {
        // Installs the key listener below, which replaces any OnKeyListener set earlier.
        this.setOnKeyListener(keyListener);
    }

    /**
     * Returns true for back key events with a repeat count of 0, which swallows them and keeps the
     * dialog open. Every other key, and any repeated back event, returns false and gets the
     * default handling.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            if (i==KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };
}
