/*
 * Shows the account safety settings: the phone number and password stored in the application
 * preferences, a bind-phone entry, a change-password row and an unregister row. onCreate builds
 * the views and then fires a bind status request. Its outcome, success or failure, is posted as a
 * UserAccountBindStatusBean event, which onEventMainThread stores and uses to mark the phone as
 * bound. Clicks are ignored until that event has arrived. A DialogConfig event, such as the one
 * the bind-phone screen posts, hides the loading bar and updates the same entry.
 */
package com.zenvidor.hongyan.android.function.mine.setting.accountsafe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.mine.bean.UserAccountBindStatusBean;
import com.zenvidor.hongyan.android.function.mine.request.BindStatusRequest;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class AccountSafeActivity extends SystemBarTintActivity implements View.OnClickListener{

	private final int defaultStatus = 1;
	private ProgressBar progressBar;
	private TextView bindPhoneText;
	private RelativeLayout editPasswordLayout,unregisterLayout;
	/**
	 * Stays null until the first bind status event arrives; onClick treats null as "not ready" and
	 * ignores taps.
	 */
	private UserAccountBindStatusBean accountBindStatus = null;
	private Activity activity;

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, because Android
	 * requires that flag when starting an activity from a non-activity context.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, AccountSafeActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);
		initViews();

		loadBindStatus();
	}

	public void initViews(){
		activity = this;
		//title
		SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
		actionBar.setTitle(R.string.title_accountsafe);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindPhoneText = (TextView) findViewById(R.id.tv_bindPhone);
		bindPhoneText.setOnClickListener(this);
		editPasswordLayout = (RelativeLayout) findViewById(R.id.ly_editpassword);
		editPasswordLayout.setOnClickListener(this);
		unregisterLayout = (RelativeLayout)findViewById(R.id.rlUnregister);
		unregisterLayout.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.loading);

		TextView tvId = (TextView) findViewById(R.id.tv_id);
		// Missing preference keys fall back to "", so the fields show empty text rather than
		// failing.
		tvId.setText(sfApplication.getInstance().preferences.getString("phone", ""));
		TextView tvPwd = (TextView) findViewById(R.id.tv_password);
		tvPwd.setText(sfApplication.getInstance().preferences.getString("password", ""));
	}

	private void loadBindStatus() {
		new BindStatusRequest(new BaseRequest.ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data) {
				if (data != null) {
					Gson gson = new Gson();
					// The response JSONObject is turned back into a string and parsed by Gson into
					// the bean; isSuccess is then set by hand, because it marks the outcome of the
					// call rather than coming from the server.
					UserAccountBindStatusBean bindStatus = gson.fromJson(JsonUtils.toJsonString(data), new TypeToken<UserAccountBindStatusBean>() {
					}.getType());
					bindStatus.isSuccess = true;
					sfApplication.postEvent(bindStatus);
				}
			}

			@Override
			public void onFailure(ApiError error) {
				// On failure an empty bean with isSuccess false is still posted, so the handler
				// runs and the screen's clicks unlock even without server data.
				UserAccountBindStatusBean bindStatus = new UserAccountBindStatusBean();
				bindStatus.isSuccess = false;
				sfApplication.postEvent(bindStatus);
			}
		}).execute();
	}

	@Override
	public void onClick(View v) {
		// Gate for all three rows: nothing opens before a bind status event has been received,
		// whether that event reported success or failure.
		if(accountBindStatus==null){
			return;
		}
		switch (v.getId()) {
		case R.id.ly_editpassword:
			startActivity(new Intent(activity,EditPasswodActivity.class));
			break;
		case R.id.tv_bindPhone:
			startActivity(new Intent(activity,BindPhoneActivity.class));
			break;
        case R.id.rlUnregister:
			startActivity(new Intent(activity, UnregisterAccountActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only a successful status with mobile equal to 1 changes the UI. It shows the bound text,
	 * greys the entry and disables it; any other value leaves the bind entry clickable.
	 */
	public void onEventMainThread(UserAccountBindStatusBean bindStatus) {
		accountBindStatus = bindStatus;
		if(bindStatus.isSuccess){
			if(bindStatus.getMobile()==1){
				bindPhoneText.setText(getString(R.string.str_setting_binded));
				bindPhoneText.setBackgroundColor(getResources().getColor(R.color.white));
				bindPhoneText.setTextColor(getResources().getColor(R.color.mine_font_grey));
				bindPhoneText.setEnabled(false);
			}

		}
	}

	/**
	 * With enabled false and index 1, the phone is shown as bound and the change-password row is
	 * made visible. With enabled true and an index other than 1, config.text is toasted. With
	 * enabled true and index 1, only the progress bar is hidden.
	 */
	public void onEventMainThread(DialogConfig config){
		progressBar.setVisibility(View.GONE);
		if (!config.enabled) {
			switch (config.index) {
			case 1:
				bindPhoneText.setText(getString(R.string.str_setting_binded));
				editPasswordLayout.setVisibility(View.VISIBLE);
				bindPhoneText.setTextColor(getResources().getColor(R.color.mine_font_grey));
				bindPhoneText.setBackgroundColor(getResources().getColor(R.color.white));
				bindPhoneText.setEnabled(false);
				break;
			}
		}else if(config.index==1){

		}else{
			ToastUtil.showToast(config.text);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the event bus so posted events no longer reach this destroyed activity.
		sfApplication.unregisterEventBus(this);
	}
}
