/*
 * Changes the account password and then signs the user out. onClick reads the three fields and
 * stops at the first failed check with a toast: a missing old, new or confirm value, a mismatch,
 * or a strength score other than 100 from ToastUtils.checkPasswordStrength. Otherwise it sends the
 * old and new password to the setnewpwd endpoint. On success it sends a logout request and calls
 * logoutAndExit whether that request succeeds or fails; on failure it shows the server's first
 * error message.
 */
package com.zenvidor.hongyan.android.function.mine.setting.accountsafe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.LoginNavigator;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.mine.request.ChangePasswordRequest;
import com.zenvidor.hongyan.android.function.mine.setting.request.LogoutRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import org.json.JSONObject;

public class EditPasswodActivity extends SystemBarTintActivity implements View.OnClickListener{

	private EditText oldPwdInput,newPwdInput,confirmPwdInput;
	private Activity activity;
	private Button submitButton;
	private String newPwd,oldPwd,confirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_passwod);
		
		initViews();
	}
	
	public void initViews(){
		activity = this;
		//title
		SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
		actionBar.setTitle(R.string.title_editpassword);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		oldPwdInput = (EditText) findViewById(R.id.et_oldpwd);
		newPwdInput = (EditText) findViewById(R.id.et_newpwd);
		confirmPwdInput = (EditText) findViewById(R.id.et_newpwd2);
		submitButton = (Button) findViewById(R.id.btn_setpwd);
		submitButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// The fields are reread and trimmed on every click, so the stored strings always match
		// what was last submitted.
		oldPwd = oldPwdInput.getText().toString().trim();
		newPwd = newPwdInput.getText().toString().trim();
		confirmPwd = confirmPwdInput.getText().toString().trim();
		if(oldPwd==null||oldPwd==""||oldPwd.isEmpty()){
			ToastUtil.showToast(R.string.str_input_oldpwd);
		}else if(newPwd==null||newPwd==""||newPwd.isEmpty()){
			ToastUtil.showToast(R.string.str_input_newpwd);
		}else if(confirmPwd==null||confirmPwd==""||confirmPwd.isEmpty()){
			ToastUtil.showToast(R.string.str_input_newpwd2);
		}else if(newPwd.equals(confirmPwd)==false){
			ToastUtil.showToast(R.string.str_pwd_tips);
		}else if(ToastUtils.checkPasswordStrength(newPwd)!=100){
            ToastUtil.showToast(R.string.str_illegalpwd);
        }else{
			new ChangePasswordRequest(ServerUrls.userUrl("setnewpwd"), oldPwd, newPwd, new BaseRequest.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject data) {
					ToastUtil.showToast(R.string.str_edit_success);
                    // Both logout callbacks call logoutAndExit, so the local session is cleared
                    // even if the server logout fails.
                    new LogoutRequest(new BaseRequest.ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            logoutAndExit();
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            logoutAndExit();
                        }
                    }).execute();
				}

				@Override
				public void onFailure(ApiError error) {
					ToastUtil.showToast(error.getFirstMessage());
				}
			}).execute();
        }
	}

    /**
     * Runs onLogout, then AccountManager's logout, then hands this activity to
     * LoginNavigator.navigateAfterLogin, in that order.
     */
    private void logoutAndExit() {
        onLogout();
        AccountManager.getInstance().logout();
        LoginNavigator.navigateAfterLogin(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the event bus when the screen is destroyed.
		sfApplication.unregisterEventBus(this);
	}
}
