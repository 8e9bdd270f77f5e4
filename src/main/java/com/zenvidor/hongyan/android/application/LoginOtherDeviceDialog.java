/*
 * Dialog with a single button in its layout; the button closes the dialog and passes control to
 * LoginNavigator, which picks the next screen by role.
 */
package com.zenvidor.hongyan.android.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.LoginNavigator;

/**
 * 在其他设备上登陆的提示弹框
 */
public class LoginOtherDeviceDialog extends Dialog {

    private Button ikonwButton;
    private Context context;

    /**
     * The context must be an Activity, because the click handler casts it to Activity. An
     * application context would throw ClassCastException on the first click.
     */
    public LoginOtherDeviceDialog(Context context, int id) {
        super(context, id);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_for_other_devices_dialog);
        ikonwButton = (Button) findViewById(R.id.ikonw_btn);
        ikonwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the host Activity is already finishing, the click does nothing: no dismiss
                // and no navigation. Otherwise the dialog is dismissed before navigating.
                if (!((Activity) context).isFinishing()) {
                    dismiss();
                  LoginNavigator.navigateByRole(context);
                }
            }
        });
    }
}
