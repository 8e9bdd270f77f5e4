/*
 * A confirmation dialog for leaving a family. Cancel dismisses it. Leave asks FamilyManager for
 * the details of the family id given to prepare, then forwards the click to the caller's listener.
 * It does this at most once until prepare runs again, so callers should call prepare before each
 * show to set the id and reset the guard.
 */
package com.zenvidor.hongyan.android.function.family.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.family.FamilyManager;

public class QuitFamilyDialog extends Dialog implements View.OnClickListener {

    private TextView cancelView;
    private TextView leaveView;

    private View.OnClickListener confirmListener;
    /**
     * Stays 0 until prepare is called.
     */
    private int familyId;
    // Set after the first leave request so repeated taps do not send it again.
    private boolean quitting;

    public QuitFamilyDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.transparent_dialog_shadow);
        setContentView(R.layout.dialog_quit_family);

        confirmListener = listener;
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        leaveView = (TextView) findViewById(R.id.tv_leave);
        leaveView.setOnClickListener(this);
    }

    public void prepare(int familyId) {
        quitting = false;
        this.familyId = familyId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_leave:
                if (!quitting) {
                    // The dialog is not dismissed here. The caller's listener receives the
                    // tv_leave view and decides what happens next.
                    FamilyManager.getInstance().requestFamilyDetail(familyId);
                    confirmListener.onClick(view);
                    quitting = true;
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
