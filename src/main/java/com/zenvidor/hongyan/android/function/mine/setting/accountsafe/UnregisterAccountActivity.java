/*
 * Shows the account unregistration screen: Cancel closes it, while Confirm opens a dialog whose
 * positive button opens a private chat through sfApplication and then closes the screen. initViews
 * must run after setContentView, because it looks up the title bar and both buttons in that
 * layout, and onClick only receives clicks once initViews has bound the listeners.
 */
package com.zenvidor.hongyan.android.function.mine.setting.accountsafe;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.view.ConfirmDialog;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import io.rong.imlib.model.Conversation;

public class UnregisterAccountActivity extends SystemBarTintActivity implements View.OnClickListener{

    private SimpleActionBar actionBar;
    private TextView cancelView;
    private TextView confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister_account);
        initViews();
    }

    /**
     * Gives the title bar a black back arrow, a white background and the title colour, and sends
     * both buttons' clicks to this activity's onClick.
     */
    public void initViews() {
        actionBar = (SimpleActionBar)findViewById(R.id.title_bar);
        cancelView = (TextView)findViewById(R.id.tvCancel);
        confirmView = (TextView)findViewById(R.id.tvConfirm);

        actionBar.setBackIcon(R.drawable.ic_arrow_left_black);
        actionBar.setBackgroundColor(getResources().getColor(R.color.white));
        actionBar.setTitle(R.string.unregister_account);
        actionBar.setTitleColor(getResources().getColor(R.color.title_color));

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through with no action.
        switch (v.getId()){
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvConfirm:
                showUnregisterDialog();
                break;
        }
    }

    //显示 确认注销帐号 dialog
    private void showUnregisterDialog(){
        // The negative button gets no listener of its own. The message uses LinkMovementMethod so
        // that links inside the message text respond to taps.
        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(UnregisterAccountActivity.this)
                .setTitle(getString(R.string.unregister_account))
                .setMessage(getString(R.string.unregister_confirm_dialog_content), LinkMovementMethod.getInstance())
                .setNegativeButton(getString(R.string.unregister_cancel), null)
                .setPositiveButton(getString(R.string.unregister_contact_customer_service), new ConfirmDialog.ButtonClickListener() {
                    @Override public void onButtonClick() {
                        // Opens a PRIVATE conversation with the fixed id "1000", titled with the
                        // little_secretary string, then finishes this activity so that leaving the
                        // chat does not lead back to this screen.
                        sfApplication.getInstance().openConversation(UnregisterAccountActivity.this, Conversation.ConversationType.PRIVATE,
                                        "1000", getString(R.string.little_secretary));
                        finish();
                    }
                }).build();

        dialog.show();
    }
}
