package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;
import com.zenvidor.hongyan.android.utils.DensityUtils;

/**
 * 对方已把自己拉黑等不能继续聊天时的提示框，只有一个确定按钮
 */
public class BlacklistDialog extends BaseDialog {

    private TextView messageText;
    private int pendingMessage = 0;

    public BlacklistDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = DensityUtils.dp2px(20);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(padding, padding, padding, DensityUtils.dp2px(10));

        messageText = new TextView(getContext());
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageText.setTextColor(0xFF333333);
        messageText.setGravity(Gravity.CENTER);
        root.addView(messageText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView okButton = new TextView(getContext());
        okButton.setText(R.string.confirm);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        okButton.setTextColor(0xFFFF4A85);
        okButton.setGravity(Gravity.CENTER);
        okButton.setPadding(0, DensityUtils.dp2px(12), 0, DensityUtils.dp2px(6));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DensityUtils.dp2px(16);
        root.addView(okButton, buttonParams);

        setContentView(root);
        setCanceledOnTouchOutside(false);
        if (pendingMessage != 0) {
            messageText.setText(pendingMessage);
        }
    }

    public void showMessage(int resId) {
        pendingMessage = resId;
        if (messageText != null) {
            messageText.setText(resId);
        }
    }
}
