/*
 * Shows the signed-in user's profile page: counts, gold, avatar with VIP and frame state, level,
 * received gifts and medals, plus rows that open other screens. loadUserInfo fetches the profile
 * from the server, or, when offline, parses the JSON cached by UserCenterCache. It passes the
 * result to showUser, which stores it in the user field, fills the views, and rebuilds the gift
 * and medal rows. The new-fans badge is driven by the "new_fans_num" preference and by
 * MessageCounter events from the event bus. Reloads happen in onResume and, after onStop has set
 * needsRefresh, in onShow.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.LoadingFrame;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.bean.Medal;
import com.zenvidor.hongyan.android.function.Invite.InviteDetailActivity;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.common.GiftListV2;
import com.zenvidor.hongyan.android.function.common.ImageDetailActivity;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.function.mine.attent.AttentListActivity;
import com.zenvidor.hongyan.android.function.mine.bean.SvipRemain;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.mine.editinfo.EditinfoActivity;
import com.zenvidor.hongyan.android.common.MessageCounter;
import com.zenvidor.hongyan.android.function.mine.setting.SettingActivity;
import com.zenvidor.hongyan.android.function.mine.usercache.UserCenterCache;
import com.zenvidor.hongyan.android.function.mine.view.GiftSendItemView;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.BadgeView;
import com.zenvidor.hongyan.android.view.MedalDialog;
import com.zenvidor.hongyan.android.view.WearHeaderView;
import com.analytics.tracker.Analytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MineFragment extends BaseFragment {

	private final String className = getClass().getSimpleName();

	private WearHeaderView headerView;
	private ImageView levelIcon;
	private TextView nicknameText;
	private TextView uidText;
	private TextView attentionText;// 关注的userNum
	private TextView heroismText;// 豪气值
	private TextView fansText; // 粉丝
	private TextView goldText;// 金币
	private BadgeView fansBadge;// 未读数
	private TextView giftCountText;// 收到礼物
	private TextView vipStatusText;// vip状态

	private LinearLayout medalContainer;
	private LinearLayout giftContainer;

	private LoadingFrame loadingFrame;

	private RelativeLayout fansBadgeLayout;
	private RelativeLayout settingLayout;// 设置
	private RelativeLayout chargeLayout;// 充值
	private RelativeLayout vipCenterLayout;// 黄金VIP中心
	private RelativeLayout shareLayout;// 邀请好友
	private RelativeLayout attentionLayout;// 我的关注
	private RelativeLayout heroismLayout;// 豪气值
	private RelativeLayout fansLayout;// 我的粉丝
	private RelativeLayout nicknameLayout;// 头像与昵称
	private RelativeLayout editInfoLayout;
	private ScrollView scrollView;

	/**
	 * Last profile shown; null until the first load succeeds. The click handlers read it, and the
	 * fans total adds unread new fans to its count.
	 */
	public UserBean user = null;

	/**
	 * Set in onStop so that the next onShow reloads the profile; cleared whenever a reload starts
	 * from onResume or onShow.
	 */
	private boolean needsRefresh = false; // 需要再次刷新的标记

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, including user and needsRefresh, across configuration changes of
		// the host activity.
		setRetainInstance(true);
		// Registration here is paired with unregisterEventBus in onDestroy, so onEventMainThread
		// receives MessageCounter posts for the fragment's whole lifetime.
		sfApplication.registerEventBus(this);
	}

	@Override
	protected String getTitle() {
		return getString(R.string.title_mine);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mine, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	public void loadUserInfo() {
		// The cache path is taken only when there is no network and account info is present;
		// offline without account info still falls through to the server request below.
		if (!NetworkUtils.isNetworkAvailable(getActivity())
				&& AccountManager.getInstance().getAccountInfo() != null) {
			ToastUtil.showToast(R.string.network_unknow_error);
			String json = UserCenterCache.getInstance().loadData();
			// The cached text is decoded before Gson parses it; a null parse result means nothing
			// usable was cached, so the no-network state is shown instead.
			json = JsonUtils.decode(json);
			Gson gson = new Gson();
			user = gson.fromJson(json, new TypeToken<UserBean>() {
			}.getType());
			if (user == null) {
				loadingFrame.hide();
				loadingFrame.showNoNetwork();
			} else {
				showUser(user);
				scrollView.setVisibility(View.VISIBLE);
				loadingFrame.hide();
			}
			return;

		}
		UserInfoLoader userInfoLoader = new UserInfoLoader(
				ServerUrls.apiUrl("usercenterbaseV3"), null,
				new BaseRequest.ResponseCallback<UserBean>() {
					@Override
					public void onSuccess(UserBean response) {
						// Callbacks can arrive after the fragment is detached, so views are
						// touched only while it is attached.
						if (!isDetached()) {
							showUser(response);
							loadingFrame.hide();
							scrollView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onError(ApiError error) {
						if (!isDetached()) {
							ToastUtil.showToast(error.getFirstMessage());
							// On failure, an already shown profile stays visible with only a
							// toast; the no-network page appears only if no profile has been shown
							// yet.
							if (user == null) {
								loadingFrame.showNoNetwork();
							} else {
								loadingFrame.hide();
							}
						}
					}
				});
		userInfoLoader.execute();
		
	}

	/**
	 * 初始化界面
	 * 
	 * @param view
	 */
	public void initViews(View view) {
		attentionLayout = (RelativeLayout) view
				.findViewById(R.id.rl_mine_attention);
		heroismLayout = (RelativeLayout) view.findViewById(R.id.rl_mine_heroism);
		fansLayout = (RelativeLayout) view.findViewById(R.id.rl_mine_fans);

		attentionText = (TextView) view.findViewById(R.id.tv_mine_attention);

		headerView = (WearHeaderView) view.findViewById(R.id.iv_icon);
		headerView.setStrokeWidth(DensityUtils.dip2px(2.0F));
		levelIcon = (ImageView) view.findViewById(R.id.iv_userlevel);
		nicknameText = (TextView) view.findViewById(R.id.tv_nickname);

		medalContainer = (LinearLayout) view.findViewById(R.id.ll_mine_medal);
		giftContainer = (LinearLayout) view.findViewById(R.id.ll_mine_gift);

		settingLayout = (RelativeLayout) view.findViewById(R.id.rl_setting);
		chargeLayout = (RelativeLayout) view.findViewById(R.id.rl_charge);
		vipCenterLayout = (RelativeLayout) view.findViewById(R.id.rl_vip_center);
		shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);

		shareLayout.setOnClickListener(clickListener);
		chargeLayout.setOnClickListener(clickListener);
		vipCenterLayout.setOnClickListener(clickListener);
		attentionLayout.setOnClickListener(clickListener);
		fansLayout.setOnClickListener(clickListener);
		heroismLayout.setOnClickListener(clickListener);
		nicknameLayout = (RelativeLayout) view
				.findViewById(R.id.rl_mine_nickname);
		nicknameLayout.setOnClickListener(clickListener);
		settingLayout.setOnClickListener(clickListener);
		giftCountText = ((TextView) view.findViewById(R.id.tv_gift_count));

		goldText = (TextView) view.findViewById(R.id.tv_user_gold);

		scrollView = (ScrollView) view.findViewById(R.id.scrollView_mine);
		loadingFrame = (LoadingFrame) view.findViewById(R.id.loading_frame);
		// The loading state stays up until a load finishes; Retry runs loadUserInfo again.
		loadingFrame.showLoading();
		loadingFrame.setOnRetryListener(new LoadingFrame.OnRetryListener() {

			@Override
			public void onRetry() {
				loadUserInfo();
			}
		});

		uidText = (TextView) view.findViewById(R.id.tv_mine_uid);
		heroismText = (TextView) view.findViewById(R.id.tv_mine_heroism);
		fansText = (TextView) view.findViewById(R.id.tv_mine_fans);
		fansBadgeLayout = (RelativeLayout) view.findViewById(R.id.rl_fans);
		vipStatusText = (TextView) view.findViewById(R.id.tv_vip_status);
		editInfoLayout = (RelativeLayout) view.findViewById(R.id.btn_edit_info);
		editInfoLayout.setOnClickListener(clickListener);
		fansBadge = new BadgeView(getActivity(), fansBadgeLayout);
		fansBadge.setTextSize(10);
		fansBadge.setGravity(Gravity.CENTER);
		fansBadge.setBackgroundResource(R.drawable.rc_unread_count_bg);
		fansBadge.setBadgePosition(2);
		// Sets the initial badge from the stored new-fans count: 0 or less hides it, 1 to 99 shows
		// the number, and anything higher shows "99+" (for example, 150 becomes "99+").
		int new_fansnum = sfApplication.getInstance().preferences.getInt(
				"new_fans_num", 0);
		if (fansBadge != null) {
			if (new_fansnum > 0) {
				if (new_fansnum > 99) {
					fansBadge.setText("99+");
				} else {
					fansBadge.setText("" + new_fansnum);
				}
				fansBadge.show();
			} else {
				fansBadge.hide();
			}
		}
		// The medal block is made visible only when isShenheApproved is false; otherwise it keeps
		// the layout's visibility.
		if(!AccountManager.getInstance().isShenheApproved()){
			view.findViewById(R.id.ll_medal_content).setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(MessageCounter unreadCount) {
		// The fans row posts a count of 2 after clearing the stored count, so that value hides the
		// badge. Any other value re-reads "new_fans_num" and refreshes both the badge and the fans
		// total.
		if (unreadCount.unreadCount == 2) {
			fansBadge.hide();
		} else {
			int fansnum = sfApplication.getInstance().preferences.getInt(
					"new_fans_num", 0);
			if (fansBadge != null) {
				if (fansnum > 0) {
					if (user != null) {
						// The shown total adds unread new fans to the loaded count; for example,
						// 40 fans plus 5 new shows 45.
						fansText.setText("" + (user.getFans_num() + fansnum)); 
					}
					if (fansnum > 99) {
						fansBadge.setText("99+");
					} else {
						fansBadge.setText("" + fansnum);
					}
					fansBadge.show();
				} else {
					fansBadge.hide();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fansBadge = null;
		// Drops the badge reference and leaves the event bus, so no further MessageCounter events
		// reach this instance.
		sfApplication.unregisterEventBus(this);
	}

	private DebouncedClickListener clickListener = new DebouncedClickListener() {
		@Override
		public void onViewClick(View v) {

			switch (v.getId()) {
			case R.id.rl_setting:
				Analytics.onEvent(context,
						"my_setting");
				Intent setting = new Intent(getActivity(), SettingActivity.class);
				startActivity(setting);
				break;
			case R.id.rl_mine_nickname:
				Intent mylevel = new Intent(getActivity(), MyLevelActivity.class);
				// Passes the whole profile as an extra; MyLevelActivity reads it back under the
				// same "mine_userbean" key.
				mylevel.putExtra("mine_userbean", user);
				startActivity(mylevel);
				break;
			case R.id.btn_edit_info:
				EditinfoActivity.start(getActivity(), user, false, false);
				break;
			case R.id.rl_mine_heroism:
				// rl_mine_heroism
				Analytics.onEvent(context,
						"my_haoqizhi");
				Intent heroism = new Intent(getActivity(), HeroismActivity.class);
				startActivity(heroism);
				break;
			case R.id.rl_mine_attention:
				// 我的关注
				Analytics.onEvent(context,
						"my_guanzhu");
				Intent attent = new Intent(getActivity(),
						AttentListActivity.class);
				attent.putExtra("attent_num", user.getAttent_num());
				attent.putExtra("uid", user.getUid());
				startActivity(attent);
				break;

			case R.id.rl_mine_fans:
				// 我的粉丝
				// rl_mine_fans
				Analytics.onEvent(context, "my_fensi");
				// Opening the fans list clears the new-fans count. It hides the badge, writes 0 to
				// the preference, and posts a MessageCounter with count 2 so that event
				// subscribers, this fragment included, hide their badges too.
				if (fansBadge != null) {
					fansBadge.hide();
					sfApplication.getInstance().preferences.putInt("new_fans_num", 0);
					sfApplication.getInstance().preferences.commit();
					MessageCounter mMessageCounter = new MessageCounter();
					mMessageCounter.unreadCount = 2;
					sfApplication.postEvent(mMessageCounter);
				}
				Intent fans = new Intent(getActivity(), FansActivity.class);
				fans.putExtra("uid", user.getUid());
				fans.putExtra("type", 2);
				startActivity(fans);
				break;

			case R.id.rl_charge:
				PurchaseActivity.start(getActivity(),
						 1, 0);
				break;
			case R.id.rl_vip_center:
				Analytics.onEvent(context,
						"my_goldvip");
				PurchaseActivity.start(getActivity(),
						 0,
						33);
				break;
			case R.id.rl_share:
				InviteDetailActivity.start(getActivity());
				break;

			}
		}
	};
 

	public void showUser(UserBean user) {
		// Returns without changes for a null profile, or when the fragment is no longer attached
		// to an activity, since the views and string resources below need one.
		if (user == null) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		this.user = user;
		attentionText.setText(user.getAttent_num() + "");
		heroismText.setText(user.getExp() + "");
		fansText.setText(user.getFans_num() + "");
		goldText.setText(getString(R.string.str_hongyanbi,
				String.valueOf(user.getGold())));
		headerView.setHeaderUrl(user.getHeader());
		headerView.setCrownImgSize(DensityUtils.dip2px(49.0F),
				DensityUtils.dip2px(28.0F)); 
		headerView.setHeaderSize(DensityUtils.dip2px(70.0F),
				DensityUtils.dip2px(70.0F));
		headerView.setWearInfo(user.getWear_gift_info(), false);

		if (user.getSvip_remain() != null) {
			SvipRemain svipRemain = user.getSvip_remain();
			// VIP applies only when some time remains: month 0 with day 3 is VIP, month 0 with day
			// 0 is not. A missing svip_remain also counts as not VIP.
			if (svipRemain.getMonth() < 1 && svipRemain.getDay() < 1) {
				headerView.setIsVip(false);
			} else {
				headerView.setIsVip(true);

			}

		} else {
			headerView.setIsVip(false);
		}
		// With u_ext present, the frame value sets the header margin, and the frame and weideng
		// values are stored in AccountManager. Without u_ext, the margin is reset with -1, -1.
		if (user.getU_ext() != null) {
			headerView.setHeaderMargin(0,
					user.getU_ext().getBiankuang().getUser_star_beauty_biankuang());
			AccountManager.getInstance().setBiankuang(user.getU_ext().getBiankuang()
					.getUser_star_beauty_biankuang());
			AccountManager.getInstance().setWeideng(user.getU_ext().getWeideng()
					.getUser_star_beauty_weideng());
		} else {
			headerView.setHeaderMargin(-1, -1);
		}
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.onEvent(context,
						"my_header");
				Intent details = new Intent(getActivity(),
						ImageDetailActivity.class);
				// Reads the field at click time, so the avatar opened belongs to the latest
				// profile shown, not to the one present when the listener was set.
				details.putExtra("url", MineFragment.this.user.getHeader());
				startActivity(details);
			}
		});
		nicknameText.setText(user.getNickname());
		// A level of 0 or less leaves the level icon untouched, so the icon keeps whatever was set
		// before.
		if (user.getLevel() > 0) {
			levelIcon.setBackgroundResource(LevelUtils.getLevelIcon(user
					.getLevel()));
		}
		uidText.setText("ID:" + user.getUid());

		// An empty or null expiry text falls back to the default VIP label.
		if (!TextUtils.isEmpty(user.getExpire_time())) {
			vipStatusText.setText(user.getExpire_time());
		} else {
			vipStatusText.setText(getActivity().getString(
					R.string.str_vip_tag));
		}

		// Gifts and medals are rebuilt on every call; each method clears its container first, so
		// repeated loads do not stack views.
		showGiftList();
		showMedals();
	}

	/**
	 * 展示礼物列表
	 */
	private void showGiftList() {
		final GiftListV2 giftListV2 = user.getGift_list_v2();
		// The gift row is built only after GiftManager delivers its gift list, because each
		// received gift id is resolved to an image through findGiftById.
		GiftManager.getInstance().loadGiftList(new GiftManager.GiftListCallback() {
			public void onLoaded(List<GiftBean> giftList) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						DensityUtils.dip2px(64.0F), DensityUtils.dip2px(64.0F));
				param.rightMargin = DensityUtils.dip2px(10.0F);
				giftContainer.removeAllViews();
				if (user.getGift_list_v2() != null
						&& user.getGift_list_v2().getGift_list() != null
						&& user.getGift_list_v2().getGift_list().size() > 0) {
					List<GiftListV2.GiftNum> list = user.getGift_list_v2().getGift_list();
					for (int i = 0; i < list.size(); i++) {
						GiftBean gift = GiftManager.getInstance().findGiftById(
								list.get(i).getGift_id());
						// Ids unknown to the gift catalogue are skipped, so fewer tiles can appear
						// than the entries received.
						if (gift == null) {
							continue;
						}
						GiftSendItemView giftSendItemView = new GiftSendItemView(
								getActivity());
						giftSendItemView.setData(gift.getImg().getImg2(),
								list.get(i).getNum());
						giftContainer.addView(giftSendItemView, param);
					}
					// The header count uses the server's gift_num_sum from the profile, not the
					// number of tiles added.
					giftCountText.setText(getString(
							R.string.str_sendgift_num_title,
							String.valueOf(giftListV2.getGift_num_sum())));
				} else {
					// With no received gifts, a full-width centred message fills the row and the
					// count reads 0.
					TextView emptyView = new TextView(context);
					emptyView.setText(R.string.tips_no_gift_record);
					emptyView.setWidth(DensityUtils.screenWidth);
					emptyView.setTextSize(14);
					emptyView.setTextColor(context.getResources().getColor(
							R.color.fuzhulei_wenzi_yanse));
					emptyView.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					emptyView.setGravity(Gravity.CENTER);
					giftContainer.addView(emptyView);
					giftCountText.setText(getString(
							R.string.str_sendgift_num_title, "0"));
				}
			}
		});
	}

	/**
	 * 展示勋章 user.getMedal()
	 */
	private void showMedals() {
		medalContainer.removeAllViews();

		// 勋章容器 添加view
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtils.dip2px(64.0F), DensityUtils.dip2px(64.0F));
		params.rightMargin = DensityUtils.dip2px(23.0F);
		// Medals are sorted in place on the user bean before the row is built.
		if (user.getMedal().size() > 0) {
			user.sortmMedalBeans();

			for (int i = 0; i < user.getMedal().size(); i++) {
				ImageView medalView = new ImageView(getActivity());
				// 如果是 (3/2) 真人认证,貌美如花，不显示
				if (user.getMedal().get(i).getId() == 3
						|| user.getMedal().get(i).getId() == 2) {
					continue;
				} else {
					// A have value of 1 shows the lit image; any other value shows the dark one.
					if (user.getMedal().get(i).getHave() == 1) {
						ImageLoader.displayImage(user.getMedal().get(i)
								.getLight(), medalView);
					} else {
						ImageLoader.displayImage(user.getMedal().get(i)
								.getDark(), medalView);
					}
				}
				// The Medal is kept as the view tag so the click code can find which medal to show
				// in the dialog.
				medalView.setTag(user.getMedal().get(i));
				medalView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Medal temp_bean = (Medal) v.getTag();
						MedalDialog medalDialog = new MedalDialog(
								getActivity());
						medalDialog.bindData(temp_bean);
						medalDialog.show();
					}
				});
				medalContainer.addView(medalView, params);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on resume only while the fragment's view is visible; for a hidden view, the flag
		// set in onStop is left for onShow to act on.
		if (getView().getVisibility() == View.VISIBLE) {
			needsRefresh = false;
			loadUserInfo();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		needsRefresh = true;
	}

	@Override
	public void onShow() {
		super.onShow();
		// Runs the deferred reload when the fragment is shown again after it was stopped.
		if (needsRefresh) {
			needsRefresh = false;
			loadUserInfo();
		}
	}
}
