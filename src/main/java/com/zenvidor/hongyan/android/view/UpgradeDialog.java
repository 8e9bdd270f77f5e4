/*
 * Dimmed, full-height dialog with a title, an optional description, and confirm and cancel buttons
 * whose click handlers come from the caller. The constructor sets up the window and the layout, so
 * the setters can find their views right after construction.
 */
package com.zenvidor.hongyan.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.DensityUtils;

public class UpgradeDialog extends Dialog {
    private Context context;

    public UpgradeDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is the shorter screen side, so a 1080x1920 screen gives 1080 in either
        // orientation. The flags are replaced by dim-behind alone, at half strength.
        layoutParams.width = Math.min(DensityUtils.screenWidth, DensityUtils.screenHeight);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        setContentView(R.layout.upgrade_dialog);
    }

    public void setTitle(String title) {
        TextView titleText = (TextView) findViewById(R.id.tv_dialog_title);
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setDescription(String description) {
        TextView descriptionText = (TextView) findViewById(R.id.tv_dialog_description);
        if (descriptionText != null) {
            // A null description hides the view; an empty string keeps it visible with no text.
            if (description == null) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setText(description);
            }
        }
    }

    /**
     * Once hidden, the cancel button is not shown again by anything in this class.
     */
    public void hideCancelButton() {
        findViewById(R.id.btn_dialog_cancel).setVisibility(View.GONE);
    }

    /**
     * Neither listener dismisses the dialog, so the handler must call dismiss if the dialog should
     * close.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
