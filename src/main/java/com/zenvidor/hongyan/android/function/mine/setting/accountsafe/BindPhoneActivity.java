/*
 * Binds a mobile number to the account. The get-code button first checks the number, and only when
 * that check fails does it ask the server to send a code and start a 120-second countdown on the
 * button. The next-step menu item then sends the number, code and password to the bind endpoint.
 * The bind result is posted as a DialogConfig event with index 1, which onEventMainThread turns
 * into the success panel or a toast. On success it also refetches and posts the bind status, so
 * listeners of UserAccountBindStatusBean such as the account safety screen refresh. When the
 * screen is launched through start, a successful bind returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.zenvidor.hongyan.android.function.mine.setting.accountsafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.mine.bean.UserAccountBindStatusBean;
import com.zenvidor.hongyan.android.function.mine.request.AccountBindRequest;
import com.zenvidor.hongyan.android.function.mine.request.BindStatusRequest;
import com.zenvidor.hongyan.android.function.mine.request.MobileCheckRequest;
import com.zenvidor.hongyan.android.function.mine.request.MobileRequest;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**绑定手机号码
 */
public class BindPhoneActivity extends SystemBarTintActivity implements View.OnClickListener{

	private EditText mobileInput,codeInput,passwordInput;
	private Button getCodeButton,okButton;
	private CodeCountDownTimer codeTimer;
	private LinearLayout successLayout;
	SimpleActionBar actionBar;
	private TextView menuNextView;
	private Activity activity;
	private TextView bindPhoneDesc;
	/**
	 * Trimmed number saved when the get-code button passes validation; sendValidCode reuses it
	 * after the check request returns.
	 */
	private String mobile;
	/**
	 * True only when launched through start; it decides whether a successful bind closes the
	 * screen with a result.
	 */
	private boolean isRegisterBind=false;

	/**
	 * Launches for a result with request code 12321 and sets isRegisterBind, so the caller's
	 * onActivityResult learns of a successful bind.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		intent.putExtra("isRegisterBind",true);
		activity.startActivityForResult(intent,12321);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		// Defaults to false when the extra is absent, as with the plain intent AccountSafeActivity
		// uses.
		isRegisterBind = getIntent().getBooleanExtra("isRegisterBind",false);
		initViews();
	}
	private void initViews(){
		activity = this;
		//title
		actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
		actionBar.setTitle(R.string.title_bindphone);
		successLayout = (LinearLayout) findViewById(R.id.ll_phoneBindOk);
		bindPhoneDesc = (TextView) findViewById(R.id.tv_bindPhoneNumber);
		getCodeButton = (Button) findViewById(R.id.btn_getvalidecode);
		mobileInput = (EditText) findViewById(R.id.et_mobile);
		codeInput = (EditText) findViewById(R.id.et_validecode);
		codeInput.addTextChangedListener(textWatcher);
		passwordInput = (EditText) findViewById(R.id.et_password);
		getCodeButton.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBar.addMenuItem(getString(R.string.title_nextstep), R.id.menu_next,R.color.menu_item_unable_color);
		// The next-step item starts unclickable; the event handler makes it clickable again after
		// each bind result.
		findViewById(R.id.menu_next).setClickable(false);
		actionBar.setOnMenuItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.menu_next) {
					// The fields are checked in order (mobile, code, password), and only the first
					// empty one is reported.
					if(mobileInput.getText().toString().equals("")){
						ToastUtil.showToast(getString(R.string.str_inputphonenumber_tip));
					}else if(codeInput.getText().toString().equals("")){
						ToastUtil.showToast(getString(R.string.str_inputvalidcode_tip));
					}else if(passwordInput.getText().toString().equals("")){
						ToastUtil.showToast(getString(R.string.str_inputpwd_tip));
					}else{
						// Disabled before sending to block duplicate submissions;
						// onEventMainThread re-enables it once either callback has posted its
						// DialogConfig.
						findViewById(R.id.menu_next).setClickable(false);
						AccountBindRequest request = new AccountBindRequest(ServerUrls.apiUrl("useraccountbind"),"mobile2",mobileInput.getText().toString().trim(),codeInput.getText().toString().trim(),passwordInput.getText().toString().trim(),1,new BaseRequest.ResponseCallback<JSONObject>() {
							@Override
							public void onSuccess(JSONObject data) {
								// Success is signalled as enabled false with index 1, and failure
								// as enabled true with the server's first error message;
								// onEventMainThread switches on exactly these values.
								DialogConfig config = new DialogConfig();
								config.enabled = false;
								config.index = 1;
								sfApplication.postEvent(config);
								//存储
								PreferenceHelper.getInstance(BindPhoneActivity.this).edit().putString("password", passwordInput.getText().toString().trim()).commit();
								if(isRegisterBind){
									setResult(RESULT_OK);
									finish();
								}
							}

							@Override
							public void onFailure(ApiError error) {
								DialogConfig config = new DialogConfig();
								config.enabled = true;
								config.index = 1;
								config.text = error.getFirstMessage();
								sfApplication.postEvent(config);
							}
						});
						request.execute();
					}
				}
			}
		});

		menuNextView = (TextView) actionBar.findViewById(R.id.menu_next);
	}

	private void sendValidCode(String mobile){
		new MobileRequest(ServerUrls.apiUrl("bindmobiletoken"), mobile, new BaseRequest.ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data) {
				// The countdown lasts 2 * 60 * 1000 = 120000 ms and ticks every 1000 ms; the
				// button stays disabled until onFinish.
				codeTimer = new CodeCountDownTimer(2 * 60 * 1000, 1000);
				codeTimer.start();
			}

			@Override
			public void onFailure(ApiError error) {
				ToastUtil.showToast(R.string.str_getvalidcode_failed);
				// Re-enables the button that the check failure disabled at the get-code click, so
				// the user can request a code again.
				getCodeButton.setEnabled(true);
			}
		}).execute();
	}

	public void onEventMainThread(DialogConfig config){
		// Runs for every DialogConfig event and makes the next-step item clickable again, whatever
		// the result was.
		findViewById(R.id.menu_next).setClickable(true);
		switch(config.index){
		case 1:
			if(!config.enabled){
				successLayout.setVisibility(View.VISIBLE);
				// The description is the resource string followed by the untrimmed mobile input
				// text.
				bindPhoneDesc.setText(ResourceUtils.getString(R.string.str_bind_phone_desc)+mobileInput.getText().toString());
				BindStatusRequest request = new BindStatusRequest(new BaseRequest.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data) {
						if (data != null) {
							Gson gson = new Gson();
							UserAccountBindStatusBean bindStatus = gson.fromJson(JsonUtils.toJsonString(data), new TypeToken<UserAccountBindStatusBean>() {
							}.getType());
							bindStatus.isSuccess = true;
							sfApplication.postEvent(bindStatus);
						}
					}

					@Override
					public void onFailure(ApiError error) {
						UserAccountBindStatusBean bindStatus = new UserAccountBindStatusBean();
						bindStatus.isSuccess = false;
						sfApplication.postEvent(bindStatus);
					}
				});

				// Refetches the bind status and posts it as an event, mirroring
				// AccountSafeActivity.loadBindStatus, so any screen listening for that bean
				// refreshes.
				request.execute();
			}else{
				ToastUtil.showToast(config.text);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getvalidecode:
			if(mobileInput.getText().toString().isEmpty() ||
                    mobileInput.getText().toString().equals("")) {
                ToastUtil.showToast(R.string.tips_input_number);
			}else{
                mobile = mobileInput.getText().toString().trim();
                //手机号码验证
                if(!ToastUtils.isValidMobile(mobile)){
                    ToastUtil.showToast(R.string.str_illegal_number);
                    return;
                }
				// Here a successful check ends the flow with an error toast and leaves the button
				// enabled. Only a failed check disables the button and sends the code.
				MobileCheckRequest request = new MobileCheckRequest(ServerUrls.apiUrl("checkmobile"),mobileInput.getText().toString().trim(),new BaseRequest.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data) {
						ToastUtil.showToast(R.string.error_text_checkmobile);
					}

					@Override
					public void onFailure(ApiError error) {
						getCodeButton.setEnabled(false);
						sendValidCode(mobile);
					}
				});
				request.execute();
			}
			break;
		case R.id.btn_ok:
			// The OK button on the success panel only closes the screen.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a running countdown so it stops updating the button of a destroyed activity.
		if (codeTimer != null) {
			codeTimer.cancel();
		}
		sfApplication.unregisterEventBus(this);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Attached only to the code field, so the menu colour is recomputed on code edits, not
			// on mobile edits. The item is drawn white only when both fields hold non-blank text.
			if(mobileInput.getText().toString().trim().isEmpty()||s.toString().trim().length()<=0){
				actionBar.clearMenu(0);
				actionBar.addMenuItem(getString(R.string.title_nextstep), R.id.menu_next,R.color.menu_item_unable_color);
			}else{
				actionBar.clearMenu(0);
				actionBar.addMenuItem(getString(R.string.title_nextstep), R.id.menu_next,R.color.white);
			}
		}
	};

	/**
	 * Counts down on the get-code button and restores it when time runs out.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left; for example 119400 ms left gives 119400 / 1000 = 119,
			// shown as "119s".
			getCodeButton.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setText(sfApplication.getAppContext().getResources().getString(R.string.user_count_down_timer_reset_text));
		}
	}

}
