/*
 * Shows an about screen whose three rows each open an in-app web page. initViews registers this
 * activity as the click listener of every row, and onClick maps the clicked row's id to an article
 * URL built by ServerUrls.apiUrl, which it hands to WebviewActivity.start.
 */
package com.zenvidor.hongyan.android.function.mine.setting.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

public class AboutActivity extends SystemBarTintActivity implements View.OnClickListener{

	/**
	 * Set to this activity in initViews and used as the context for launching the web pages.
	 */
	private Activity activity;
	private RelativeLayout appProtocolLayout,userHelpLayout,serviceProtocolLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		initViews();
	}
	
	public void initViews(){
		activity = this;
		//title
		SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
		actionBar.setTitle(R.string.title_about);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appProtocolLayout = (RelativeLayout) findViewById(R.id.ly_appprotocol);
		userHelpLayout = (RelativeLayout) findViewById(R.id.ly_userhelp);
		serviceProtocolLayout = (RelativeLayout) findViewById(R.id.ly_serviceprotocol);
		serviceProtocolLayout.setOnClickListener(this);
		appProtocolLayout.setOnClickListener(this);
		userHelpLayout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Each row id selects a fixed article id (1 for the app protocol row, 3 for the service
		// protocol row, 8 for the help row); any other id does nothing.
		switch (v.getId()) {
		case R.id.ly_appprotocol:
			WebviewActivity.start(activity,ServerUrls.apiUrl("article?id=1"));
			break;
		case R.id.ly_serviceprotocol:
			WebviewActivity.start(activity,ServerUrls.apiUrl("article?id=3"));
			break;
		case R.id.ly_userhelp:
			WebviewActivity.start(activity,ServerUrls.apiUrl("article?id=8"));
			break;
		default:
			break;
		}
		
	}

}
