/*
 * Shows another user's public profile, identified by the uid extra that launch puts on the intent.
 * onCreate reads the uid, wires the views and starts one load; on success showUserInfo fills the
 * text fields and the album grid and records whether this user is in the viewer's blacklist. That
 * flag and the loaded record drive the "more" menu, whose popup offers blocking or unblocking and
 * reports the new state back through a listener. The chat button opens a private conversation
 * keyed by the same uid.
 */
package com.zenvidor.hongyan.android.vest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.view.MorePopupWindow;
import com.zenvidor.hongyan.android.function.mine.UserInfoLoader;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ScreenUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseCallback;
import com.zenvidor.hongyan.android.view.CustomAdaptiveHGridView;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Conversation;

/**
 * 用户资料界面
 */
public class UserInfoActivity extends SystemBarTintActivity {
	private TextView ageText;
	private TextView heightText;
	private TextView jobText;
	private TextView constellationText;
	private TextView attendText;
	private CircleImageView avatarView;
	private LinearLayout imTalkButton;
	private TextView signatureText;
	private TextView albumCountText;
	private TextView idText;

	private CustomAdaptiveHGridView albumGrid;
	private GirlAlbumAdapter albumAdapter;
	private RelativeLayout rootLayout;
	private SimpleActionBar titleBar;

	private String userId;
	/**
	 * Mirrors the block state. It is set from the loaded record and then kept current by the
	 * popup's callbacks, so reopening the menu offers the opposite action.
	 */
	private boolean inBlacklist = false;
	private UserBean userBean;

	private UserInfoLoader userRequest;

	private Context context;

	public static void launch(Context context, String uid) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes before
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		ScreenUtils.initWindow(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		userId = getIntent().getStringExtra("uid");

		context = this;
		initViews();

		loadUserInfo();
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_user_info);
		imTalkButton = (LinearLayout) findViewById(R.id.ll_im_talk);
		ageText = (TextView) findViewById(R.id.tv_age);
		heightText = (TextView) findViewById(R.id.tv_height);
		jobText = (TextView) findViewById(R.id.tv_job);
		constellationText = (TextView) findViewById(R.id.tv_constellation);
		albumCountText = (TextView) findViewById(R.id.tv_album_num_user);
		albumGrid = (CustomAdaptiveHGridView) findViewById(R.id.gv_album);
		attendText = (TextView) findViewById(R.id.tv_attend);
		avatarView = (CircleImageView) findViewById(R.id.civ_header);
		signatureText = (TextView) findViewById(R.id.tv_signature);
		idText = (TextView) findViewById(R.id.tv_id);
		albumAdapter = new GirlAlbumAdapter(this);
		titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
		// A fully transparent ARGB color, which lets the page content show behind the title bar.
		titleBar.setBackgroundColor(0x00000000);
		titleBar.addMenuItem(R.drawable.more_button_selector, R.id.menu_more);
		titleBar.setOnMenuItemClickListener(menuClickListener);
		albumGrid.setAdapter(albumAdapter);
		imTalkButton.setOnClickListener(imClickListener);
	}

	private OnClickListener imClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_im_talk:
				// Opens a private chat whose target id is the uid string taken from the intent.
				sfApplication.getInstance().openConversation(context,
						Conversation.ConversationType.PRIVATE, userId + "", "");
				break;
			}
		}
	};
	private MorePopupWindow moreMenu;

	private void showUserInfo(UserBean userBean) {
		this.userBean = userBean;
		inBlacklist = userBean.getIs_others_in_myblacklist() == 1;
		titleBar.setTitle(userBean.getNickname() + "");
		ImageLoader.loadImage(userBean.getHeader(), avatarView);
		// An empty signature leaves the text view with whatever its layout provides.
		if (!TextUtils.isEmpty(userBean.getSignature()))
			signatureText.setText(userBean.getSignature() + "");

		heightText.setText(getString(R.string.str_height, userBean.getHeight()));
		constellationText.setText(userBean.getStar() != null ? userBean
				.getStar() : "");
		jobText.setText(userBean.getJob() + "");
		ageText.setText(getString(R.string.str_age, userBean.getAge()));
		idText.setText(userBean.getUid());
		// The count and the grid both come from getPhoto(), so the number shown always matches the
		// adapter's data.
		albumCountText.setText(userBean.getPhoto().size() + "");
		albumAdapter.setPhotos(userBean.getPhoto());
	}

	private OnClickListener menuClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu needs the loaded nickname and a network, so taps before a successful load
			// or while offline do nothing.
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext()) || userBean == null)
				return;
			// The last flag is true when the user is not blocked. It tells the popup which block
			// action to offer.
			moreMenu = new MorePopupWindow(UserInfoActivity.this, userId,
					userBean.getNickname(), rootLayout, false, !inBlacklist);
			moreMenu.setStateListener(new MorePopupWindow.BlockStateListener() {
				@Override
				public void onBlocked() {
					inBlacklist = true;
				}

				@Override
				public void onUnblocked() {
					inBlacklist = false;
				}
			});
			moreMenu.showAtBottom(UserInfoActivity.this, rootLayout);
		}
	};

	private void loadUserInfo() {
		// BaseCallback hands back an untyped object, which is cast to UserBean before rendering. A
		// failure only shows a toast, leaving the page empty.
		userRequest = new UserInfoLoader(ServerUrls.apiUrl("usercenterbaseV3"),
				userId, new BaseCallback(this) {

					@Override
					public void handleSuccess(Object obj) {
						showUser((UserBean) obj);
					}

					public void showUser(UserBean user) {
						showUserInfo(user);
					}

					@Override
					public void handleFailure(ApiError error) {
						ToastUtil.showToast(error.getFirstMessage());
					}
				});
		if (!userRequest.isRunning()) {
			userRequest.execute();
		}
	}
}
