/*
 * Success dialog that ends the join flow. Confirming opens a fixed web address, and both
 * confirming and cancelling finish JoinHongyanGuideActivity through ActivityStack and then finish
 * the activity hosting the dialog. The constructor casts its context to Activity, so it must be
 * given one.
 */
package com.zenvidor.hongyan.android.function.mine.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.function.mine.joinhongyan.JoinHongyanGuideActivity;
import com.zenvidor.hongyan.android.utils.ToastUtils;

public class SubmitSuccessDialog extends BaseDialog{

    private Button confirmButton;
    private TextView tipsView;
    private Activity activity;
    public SubmitSuccessDialog(Context context) {
        super(context);
        activity = (Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_success_dialog);
        confirmButton = (Button)findViewById(R.id.suer_btn);
        tipsView = (TextView)findViewById(R.id.shut_up_tips);
        // The tip string is parsed as HTML, so markup inside str_submit_success_tips is rendered
        // as styled text.
        tipsView.setText(Html.fromHtml(getContext().getResources().getString(R.string.str_submit_success_tips)));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ToastUtils.openUri(getContext(), "http://m.app.example", true);
                finishJoinGuide();
                activity.finish();
            }
        });
        // Cancelling, by a back press or any other cancel, takes the same exit as confirm but
        // opens no address.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismiss();
                finishJoinGuide();
                activity.finish();
            }
        });
    }

    /**
     * Targets the guide activity by its class name, independent of which activity hosts this
     * dialog.
     */
    private void finishJoinGuide() {
        ActivityStack.getInstance().finishActivity(JoinHongyanGuideActivity.class.getName());
    }
}
