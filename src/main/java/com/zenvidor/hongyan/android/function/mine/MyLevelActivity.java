/*
 * Shows the level page for the profile passed in by MineFragment under "mine_userbean": avatar,
 * level icon and label, nickname, experience toward the next level, and a VIP icon. onCreate reads
 * the extra, binds the views, then fills them once from that object, with no network request.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.function.mine.bean.SvipRemain;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

public class MyLevelActivity extends SystemBarTintActivity {

	private ImageView headerView;// 头像
	private ImageView levelIcon;// 等级Icon
	private TextView nicknameText;// 呢称
	private ProgressBar expProgress;// 经验进度
	private TextView expText;// 进度数字
	private TextView levelText;// 等级
	private ImageView vipIcon;// vip显示
	private UserBean users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylevel);
		users = (UserBean) getIntent().getSerializableExtra("mine_userbean");
		initViews();
		showUserInfo();
	}

	private void initViews() {
		SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
		actionBar.setTitle(R.string.title_mylevel);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerView = (ImageView) findViewById(R.id.iv_header);
		levelIcon = (ImageView) findViewById(R.id.iv_userlevel);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		expProgress = (ProgressBar) findViewById(R.id.pb_level);
		expText = (TextView) findViewById(R.id.tv_userexp);
		levelText = (TextView) findViewById(R.id.tv_level);
		vipIcon = (ImageView) findViewById(R.id.iv_vip);
	}

	private void showUserInfo() {
		if (users.getHeader() != null) {
			ImageLoader.displayAvatar(
					users.getHeader(), headerView);
		}
		if (users.getLevel() > 0) {
			levelIcon.setBackgroundResource(LevelUtils
					.getLevelIcon(users.getLevel()));
		}
		// The label is one above the stored level: level 0 shows "LV1" and level 4 shows "LV5".
		levelText.setText("LV" + (users.getLevel() + 1));
		nicknameText.setText(users.getNickname());
		// Experience is shown as exp/next_exp, and the bar uses next_exp as its maximum; for
		// example, 120 of 300 fills 40%.
		expText.setText(users.getExp()+"/" + users.getNext_exp());
		expProgress.setMax(users.getNext_exp());
		expProgress.setProgress(users.getExp());

		// 展示VIP
		SvipRemain svipRemain = users.getSvip_remain();
		if (svipRemain != null) {
			// Counts a month as 30 days and makes the icon visible when the total is positive; for
			// example, 1 month and 0 days gives 30. Otherwise the icon keeps its layout
			// visibility.
			if (svipRemain.getMonth() >= 1 || svipRemain.getDay() >= 1) {
				int months = svipRemain.getMonth() * 30;
				if ((svipRemain.getDay() + months) > 0) {
					vipIcon.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
