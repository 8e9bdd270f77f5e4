/*
 * Shows another user's profile page. launch() starts the activity with a uid extra, onCreate binds
 * the views and requests the profile, and the success callback fills the header, level, VIP state,
 * details line, photos, verification rows, interests, gifts and medals. The loaded UserBean is
 * kept in user so later clicks (avatar, follow, more menu) can read it. The notBlacklisted flag is
 * shared by the blacklist check in onResume, the profile binding and the more-menu state listener,
 * and it is passed to MorePopupWindow when the menu opens. Following goes through
 * AttentionRequest, and a delayed Handler message hides the temporary followed marker.
 */
package com.zenvidor.hongyan.android.function.otheruser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.badge.LevelIconHelper;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.bean.Medal;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.CommonDialog;
import com.zenvidor.hongyan.android.function.common.GiftListV2;
import com.zenvidor.hongyan.android.function.common.ImageDetailActivity;
import com.zenvidor.hongyan.android.function.detail.beauty.AttentionRequest;
import com.zenvidor.hongyan.android.function.detail.bean.MedalBean;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.function.message.blacklist.CommonBlacklistIsRequest;
import com.zenvidor.hongyan.android.function.message.view.MorePopupWindow;
import com.zenvidor.hongyan.android.function.mine.FansActivity;
import com.zenvidor.hongyan.android.function.mine.UserInfoLoader;
import com.zenvidor.hongyan.android.function.mine.bean.SvipRemain;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.mine.view.GiftSendItemView;
import com.zenvidor.hongyan.android.function.mine.view.MyPicItemView;
import com.zenvidor.hongyan.android.function.mine.view.pictureview.ImagePagerActivity;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.HeaderView;
import com.zenvidor.hongyan.android.view.MedalDialog;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用户详情页
 */

public class OtherUserActivity extends SystemBarTintActivity {
    /**
     * Target user id, read from the "uid" intent extra in onCreate. It is compared with the
     * logged-in account's uid to tell whether the page shows the viewer's own profile.
     */
    private String uid = null;

    private RelativeLayout otherRootLayout;
    private SimpleActionBar titleBar;
    private ScrollView scrollView;
    private ProgressBar loadingBar;

    private HeaderView headerView;
    private ImageView levelImage;
    private TextView nicknameText, vipStatusText;

    private TextView uidText, fansCountText, heroismText;
    private RelativeLayout fansLayout;
    private RelativeLayout medalLayout;
    private LinearLayout signatureLayout, userDetailLayout;
    private TextView signatureText, detailText;
    private Button attentButton;

    /**
     * Layout params shared by every photo thumbnail. loadPhotos rebuilds them each time photos are
     * bound.
     */
    private LinearLayout.LayoutParams photoLayoutParams;

    private LinearLayout photoLayout, medalContainer, giftLayout;
    private LinearLayout interestLayout, vipLayout, achievementLayout, carAuthLayout, identityLayout;
    private TextView giftCountText, achievementText, carAuthText, identityText;
    private TagFlowLayout interestFlowLayout;

    private ImageView relationImage;
    /**
     * Set from the profile as true when getIs_others_in_myblacklist() is not 1. The blacklist
     * check and the more-menu listener also flip it, and it is passed as the last argument of
     * MorePopupWindow. Its current value is whatever the most recent of these callbacks wrote.
     */
    private boolean notBlacklisted = false;
    /**
     * Null until the profile request succeeds. The more-menu handler checks it for null before
     * using it.
     */
    private UserBean user;
    /**
     * Null when viewing one's own profile, otherwise equal to uid. It is passed to UserInfoLoader.
     */
    private String targetUid;
    /**
     * Set to this in initViews so the anonymous callbacks can build dialogs, intents and views.
     */
    private Context context;

    /**
     * Converts the numeric id to a string because onCreate reads the extra with getStringExtra.
     * FLAG_ACTIVITY_NEW_TASK lets callers start the page from a non-activity context.
     */
    public static void launch(Context context, int uid) {
        Intent intent = new Intent(context, OtherUserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uid", String.valueOf(uid));
        context.startActivity(intent);
    }

    /**
     * String overload. It stores the same "uid" extra and flag as the int overload.
     */
    public static void launch(Context context, String uid) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, OtherUserActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user);
        // Must be read before loadUserInfo and onResume, because both compare it with the account
        // uid.
        uid = getIntent().getStringExtra("uid");

        // initViews must run first because loadUserInfo toggles loadingBar and registers the menu
        // listener on titleBar.
        initViews();
        loadUserInfo();
    }


    public void initViews() {
        context = this;
        titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_otheruserdetail);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // R.id.menu_more is the id that the listener installed in loadUserInfo switches on.
        titleBar.addMenuItem(R.drawable.btn_im_more__selector, R.id.menu_more);
        menuMoreImage = (ImageView) titleBar.findViewById(R.id.menu_more);
        otherRootLayout = (RelativeLayout) findViewById(R.id.other_rl);

        levelImage = (ImageView) findViewById(R.id.iv_userlevel);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        vipStatusText = (TextView) findViewById(R.id.tv_vip_status);
        headerView = (HeaderView) findViewById(R.id.iv_icon);

        photoLayout = (LinearLayout) findViewById(R.id.ll_other_photo);
        medalContainer = (LinearLayout) findViewById(R.id.ll_mine_medal);
        giftLayout = (LinearLayout) findViewById(R.id.ll_mine_gift);
        giftCountText = (TextView) findViewById(R.id.tv_gift_count);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        uidText = (TextView) findViewById(R.id.tv_mine_uid);
        fansCountText = (TextView) findViewById(R.id.tv_fans);
        heroismText = (TextView) findViewById(R.id.tv_heroism_num);
        fansLayout = (RelativeLayout) findViewById(R.id.rl_other_fans);
        // clickListener is a field initialised when the activity is constructed, so it already
        // exists here. The fans row, follow button and avatar all share it, and it dispatches on
        // view id.
        fansLayout.setOnClickListener(clickListener);
        signatureText = (TextView) findViewById(R.id.tv_signature);
        detailText = (TextView) findViewById(R.id.tv_detail);
        signatureLayout = (LinearLayout) findViewById(R.id.ll_signature);
        userDetailLayout = (LinearLayout) findViewById(R.id.ll_user_detail);
        attentButton = (Button) findViewById(R.id.btn_attent);
        attentButton.setOnClickListener(clickListener);

        interestFlowLayout = (TagFlowLayout) findViewById(R.id.interest_flowlayout);
        achievementText = (TextView) findViewById(R.id.tv_ach);
        carAuthText = (TextView) findViewById(R.id.tv_car_auth);
        identityText = (TextView) findViewById(R.id.tv_identity);

        interestLayout = (LinearLayout) findViewById(R.id.ll_content_interest);
        vipLayout = (LinearLayout) findViewById(R.id.ll_content_vip);
        achievementLayout = (LinearLayout) findViewById(R.id.ll_content_ach);
        carAuthLayout = (LinearLayout) findViewById(R.id.ll_content_carauth);
        identityLayout = (LinearLayout) findViewById(R.id.ll_content_identity);

        headerView.setOnClickListener(clickListener);
        relationImage = (ImageView) findViewById(R.id.iv_relation);
        medalLayout = (RelativeLayout) findViewById(R.id.rl_medal);
        // The medal section is hidden whenever AccountManager reports isShenheApproved. loadMedals
        // still fills medalContainer either way.
        if (AccountManager.getInstance().isShenheApproved()) {
            medalLayout.setVisibility(View.GONE);
        } else {
            medalLayout.setVisibility(View.VISIBLE);
        }
    }


    private MorePopupWindow moreMenu;
    private ImageView menuMoreImage;

    @Override
    protected void onResume() {
        super.onResume();
        // The blacklist state is only queried for other users. For one's own profile,
        // notBlacklisted keeps the value set during binding. This runs on every resume, so the
        // state also refreshes after returning from other screens.
        if (!uid.equals(AccountManager.getInstance().getAccountInfo().getUid())) {
            checkBlacklist();
        }

    }

    /**
     * Skips the request when uid is null. A successful CommonBlacklistIsRequest sets
     * notBlacklisted to false and a failed one sets it to true. The returned Integer itself is not
     * inspected.
     */
    private void checkBlacklist() {
        if (uid != null) {
            new CommonBlacklistIsRequest(uid, new BaseRequest.ResponseCallback<Integer>() {
                @Override
                public void onSuccess(Integer data) {
                    notBlacklisted = false;
                }

                @Override
                public void onFailure(ApiError e) {
                    notBlacklisted = true;
                }
            }).execute();
        }
    }
    
    /**
     * 请求个人信息
     */
    private void loadUserInfo() {
        // Shown until the request returns. Success also reveals scrollView.
        loadingBar.setVisibility(View.VISIBLE);
        // 查看自己
        if (AccountManager.getInstance().getAccountInfo().getUid().equals(uid)) {
            targetUid = null;
        } else {
            targetUid = uid;
        }
        // The endpoint depends on the viewer's account: usercenterbaseV3 when
        // AccountManager.isMale(), common_user_info otherwise.
        String url = AccountManager.getInstance().isMale() ? ServerUrls.apiUrl("usercenterbaseV3") : ServerUrls.apiUrl("common_user_info");
        new UserInfoLoader(url, targetUid, new BaseRequest.ResponseCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                scrollView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                bindUserInfo(data);
            }

            @Override
            public void onFailure(ApiError e) {
                loadingBar.setVisibility(View.GONE);
                // A first error code of 200 shows a dialog with no title, no cancel button and the
                // back key blocked, so the only exit is OK, which finishes the activity. Any other
                // error is shown as a toast and the page stays open.
                if (e.getFirstCode() == 200) {
                    CommonDialog commonDialog = new CommonDialog(context);
                    commonDialog.setDescription(getString(R.string.str_fenhao_tip));
                    commonDialog.hideTitle();
                    commonDialog.hideCancelButton();
                    commonDialog.blockBackKey();
                    commonDialog.setOkText(getString(R.string.str_ikown));
                    commonDialog.setCancelable(false);
                    commonDialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    commonDialog.show();
                } else {
                    ToastUtil.showApiMessage(e);
                }
            }
        }).start();

        // Registered right after the request starts, so the menu can be tapped before the profile
        // arrives. In that case user is still null and the click just returns.
        titleBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.menu_more:
                        if (user == null)
                            return;
                        // A new popup is built on every tap with the current notBlacklisted value,
                        // so changes made by the listener below take effect the next time the menu
                        // opens.
                        moreMenu = new MorePopupWindow(OtherUserActivity.this, user.getUid(),
                                user.getNickname(), otherRootLayout, false, notBlacklisted);
                        moreMenu.setStateListener(new MorePopupWindow.BlockStateListener() {
                            @Override
                            public void onBlocked() {
                                notBlacklisted = false;
                            }

                            @Override
                            public void onUnblocked() {
                                notBlacklisted = true;
                            }
                        });
                        moreMenu.showAtBottom(OtherUserActivity.this, otherRootLayout);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 绑定个人信息
     */
    private void bindUserInfo(UserBean u) {
        // Stored first because the helpers called later (loadPhotos, loadGifts, loadMedals) read
        // the field rather than a parameter.
        user = u;
        // Shows the id from the intent, not the one in the bean.
        uidText.setText("ID:" + uid);
        heroismText.setText("" + user.getExp());
        fansCountText.setText("" + user.getFans_num());

        // The signature row is hidden for both null and empty signatures. Otherwise it keeps its
        // layout visibility.
        if (u.getSignature() == null || u.getSignature().equals("")) {
            signatureLayout.setVisibility(View.GONE);
        } else {
            signatureText.setText("" + u.getSignature());
        }

        // Builds one details line from age, job, height, star sign, city and income. A field that
        // comes after something already in the line uses its str_user_detail_* format, while a
        // field that starts the line uses the plain format (job is appended raw). Example: age
        // "25", job "", height "170" gives the age format, skips job, then appends
        // str_user_detail_height because detail is no longer empty. Age and height count as
        // missing when "0", the other fields when empty.
        String detail = "";
        if (!u.getAge().equals("0")) {
            detail = getString(R.string.str_user_detail_age,
                    u.getAge());
        }
        if (u.getJob().equals("") || detail.equals("")) {
            if (!u.getJob().equals("")) {
                detail = detail + u.getJob();
            }
        } else {
            detail = detail + getString(R.string.str_user_detail_job,
                    u.getJob());
        }

        if (u.getHeight().equals("0") || detail.equals("")) {
            if (!u.getHeight().equals("0")) {
                detail = detail
                        + getString(R.string.str_height,
                        u.getHeight());
            }
        } else {
            detail = detail
                    + getString(R.string.str_user_detail_height,
                    u.getHeight());
        }

        // Star sign always uses the str_user_detail_star format, even when it is the first item in
        // the line.
        if (!u.getStar().equals("")) {
            detail = detail
                    + getString(R.string.str_user_detail_star,
                    u.getStar());
        }

        if (u.getCity().equals("") || detail.equals("")) {
            if (!u.getCity().equals("")) {
                detail = detail
                        + getString(R.string.str_user_city,
                        u.getCity());
            }
        } else {
            detail = detail
                    + getString(R.string.str_user_detail_city,
                    u.getCity());
        }

        if (u.getIncome().equals("") || detail.equals("")) {
            if (!u.getIncome().equals("")) {
                detail = detail
                        + getString(R.string.str_user_income,
                        u.getIncome());
            }
        } else {
            detail = detail
                    + getString(R.string.str_user_detail_income,
                    u.getIncome());
        }
        // When every field was missing, the whole details row is hidden.
        if (detail.equals("")) {
            userDetailLayout.setVisibility(View.GONE);
        } else {
            detailText.setText(detail);
        }

        headerView.setHeaderUrl(user.getHeader());
        // The frame is applied only when u_ext carries a biankuang object, and the ranking value
        // passed is 0.
        if (user.getU_ext().getBiankuang() != null) {
            headerView.setStarRanking(0, user.getU_ext().getBiankuang()
                    .getUser_star_beauty_biankuang());
        }
        nicknameText.setText(u.getNickname());


        // A level of 0 or below leaves the level image untouched.
        if (user.getLevel() > 0) {

            levelImage.setBackgroundResource(LevelUtils.getLevelIcon(user.getLevel()));
        }

        if (u.getSvip_remain() != null) {
            SvipRemain remain = u.getSvip_remain();
            if (remain != null) {
                // Counts as VIP only when some time remains. Month 0 and day 0 shows the non-VIP
                // text and header state, while month 0 with day 3, or month 1 with day 0, counts
                // as VIP. A null svip_remain leaves both unchanged.
                if (remain.getMonth() < 1 && remain.getDay() < 1) {
                    vipStatusText.setText(getString(R.string.str_user_novip));
                    headerView.setIsVip(false);
                } else {
                    vipStatusText.setText(getString(R.string.str_user_isvip));
                    headerView.setIsVip(true);
                }
            }
        }

        // The photo, achievement, car and identity rows are only made visible here. When their
        // data is absent they keep the visibility set in the layout.
        if (user.getPhotos().size() > 0) {
            photoLayout.setVisibility(View.VISIBLE);
            loadPhotos();
        }

        if (this.user.getChengjiu() != null && !this.user.getChengjiu().equals("")) {
            achievementLayout.setVisibility(View.VISIBLE);
            achievementText.setText(this.user.getChengjiu());
        }

        // The car and identity verification rows appear only for status 3. Any other status, or a
        // null object, leaves them as laid out.
        if (this.user.getCar_id() != null && this.user.getCar_id().getStatus() == 3) {
            carAuthLayout.setVisibility(View.VISIBLE);
            carAuthText.setText("" + this.user.getCar_id().getMsg());
        }

        if (this.user.getId_card() != null && this.user.getId_card().getStatus() == 3) {
            identityLayout.setVisibility(View.VISIBLE);
            identityText.setText("" + this.user.getId_card().getMsg());
        }

        // The follow button is hidden on one's own profile or when if_attend is 1.
        if (uid.equals(AccountManager.getInstance().getAccountInfo().getUid())
                || user.getIf_attend() == 1) {
            attentButton.setVisibility(View.GONE);
        }

        // The relation level icon is set from qinmi_data only when the viewer's account is not
        // male.
        if (!AccountManager.getInstance().isMale()) {
            LevelIconHelper.setLevelIcon(relationImage, user.getQinmi_data());
        }

        bindInterests(user.getHobby());
        loadGifts();
        loadMedals();
        // Overwrites any value set earlier by the blacklist check.
        notBlacklisted = (user.getIs_others_in_myblacklist() != 1);
    }

    /**
     * An empty array hides the interest section. Otherwise each hobby is inflated from
     * interest_tag_tv into a tag view. hobby must be non-null because its length is read directly.
     */
    private void bindInterests(final String[] hobby) {
        if (hobby.length <= 0) {
            interestLayout.setVisibility(View.GONE);
        } else {
            interestFlowLayout.setAdapter(new TagAdapter<String>(hobby) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.interest_tag_tv, interestFlowLayout,false);
                    tv.setText(o);
                    return tv;
                }
            });

        }
    }

    /**
     * The gift list is captured before the async call, and the total shown later comes from its
     * getGift_num_sum().
     */
    private void loadGifts() {
        final GiftListV2 giftList = user.getGift_list_v2();
        // Received gift ids are resolved against the catalogue GiftManager loads, so rendering
        // happens inside this callback. Lookups go through findGiftById rather than the data
        // argument.
        GiftManager.getInstance().loadGiftList(new GiftManager.GiftListCallback() {

            @Override
            public void onLoaded(List<GiftBean> data) {
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(64), DensityUtils.dp2px(64));
                viewParams.rightMargin = DensityUtils.dp2px(10);
                // Cleared before each rebuild so repeated binds do not stack views.
                giftLayout.removeAllViews();
                if (user.getGift_list_v2() != null && user.getGift_list_v2().getGift_list() != null
                        && user.getGift_list_v2().getGift_list().size() > 0) {
                    List<GiftListV2.GiftNum> gifts = user.getGift_list_v2().getGift_list();
                    for (int i = 0; i < gifts.size(); i++) {
                        GiftBean gift = GiftManager.getInstance().findGiftById(
                                gifts.get(i).getGift_id());
                        // Ids not found in the catalogue are skipped. The shown icons can
                        // therefore be fewer than the entries, while the count text still uses the
                        // server sum.
                        if (gift != null) {
                            GiftSendItemView giftView = new GiftSendItemView(OtherUserActivity.this);
                            giftView.setData(gift.getImg().getImg2(), gifts.get(i).getNum());
                            giftLayout.addView(giftView, viewParams);
                        }
                    }
                    giftCountText.setText(getString(R.string.str_sendgift_num_title, String.valueOf(giftList
                            .getGift_num_sum())));
                } else {
                    // With no gift records, a centred hint spanning the screen width fills the row
                    // and the count shows 0.
                    TextView tips = new TextView(context);
                    tips.setText(R.string.tips_no_gift_record);
                    tips.setWidth(DensityUtils.screenWidth);
                    tips.setTextSize(14);
                    tips.setTextColor(context.getResources().getColor(R.color.fuzhulei_wenzi_yanse));
                    tips.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    tips.setGravity(Gravity.CENTER);
                    giftLayout.addView(tips);
                    giftCountText.setText(getString(R.string.str_sendgift_num_title, "0"));
                }
            }
        });
    }

    /**
     * Each medal gets a 64dp square with a 23dp right margin. sortmMedalBeans orders the list
     * before it is rendered.
     */
    private void loadMedals() {
        this.medalContainer.removeAllViews();
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(DensityUtils
                .dp2px(64), DensityUtils.dp2px(64));
        viewParams.rightMargin = DensityUtils.dp2px(23);

        if (this.user.getMedal().size() > 0) {
            // 将勋章排序
            user.sortmMedalBeans();
            for (int i = 0; i < this.user.getMedal().size(); i++) {
                ImageView imageView = new ImageView(this);
                // Medals with id 2 or 3 get no view at all, and the ImageView created above is
                // discarded for them.
                if (user.getMedal().get(i).getId() == 3 || user.getMedal().get(i).getId() == 2) {

                } else {
                    // have == 1 loads the lit image; any other value loads the dark one.
                    if (user.getMedal().get(i).getHave() == 1) {
                        ImageLoader.loadImage(
                                user.getMedal().get(i).getLight(), imageView);
                    } else {
                        ImageLoader.loadImage(
                                user.getMedal().get(i).getDark(), imageView);
                    }
                    // The medal is stored as the tag so the click handler can build a MedalBean
                    // from it without capturing the loop index.
                    imageView.setTag(user.getMedal().get(i));
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Medal m = (Medal) v.getTag();
                            MedalBean mb = new MedalBean();
                            mb.setmName(m.getName());
                            mb.setmHave(m.getHave());
                            mb.setmDark(m.getDark());
                            mb.setmLight(m.getLight());
                            mb.setmDescription(m.getDes());
                            MedalDialog dialog = new MedalDialog(OtherUserActivity.this);
                            dialog.bindData(mb);
                            dialog.show();
                        }

                    });
                    this.medalContainer.addView(imageView, viewParams);
                }
            }
        }
    }

    /**
     * Debounced listener shared by the avatar, follow button and fans row, dispatched by view id.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.iv_icon: {
                    Intent intent = new Intent(OtherUserActivity.this, ImageDetailActivity.class);
                    // Opens the full avatar image using the loaded profile's header url.
                    intent.putExtra("url", user.getHeader());
                    startActivity(intent);
                }
                break;
                case R.id.btn_attent:
                    // Disabled while the request runs so repeated taps cannot send duplicate
                    // follows. It is re-enabled only on failure.
                    attentButton.setEnabled(false);
                    new AttentionRequest(new BaseRequest.ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            attentButton.setVisibility(View.GONE);
                            // Increments the displayed fan count locally instead of reloading, so
                            // "12" becomes "13". This relies on bindUserInfo having written a
                            // plain integer into fansCountText.
                            int count = Integer.parseInt(fansCountText.getText().toString()) + 1;
                            fansCountText.setText("" + count);
                            findViewById(R.id.btn_attented).setVisibility(View.VISIBLE);
                            // The followed marker is shown now, and message 100, delivered after
                            // 2000 ms, hides it.
                            handler.sendEmptyMessageDelayed(100, 2000);
                        }

                        @Override
                        public void onFailure(ApiError e) {
                            attentButton.setEnabled(true);
                            ToastUtil.showApiMessage(e);
                        }
                    }, user.getUid()).execute();
                    break;
                case R.id.rl_other_fans: {
                    Intent in = new Intent(context, FansActivity.class);
                    // FansActivity receives the viewed uid plus type 2.
                    in.putExtra("uid", String.valueOf(uid));
                    in.putExtra("type", 2);
                    startActivity(in);
                }
                break;
                default:
                    break;
            }
        }

    };

    /**
     * Lays the photos out in one row, each with weight 0.25 and width 0 so the weights split the
     * row. Height is a quarter of the display width minus 5 px: a 1080 px display gives 1080 / 4 -
     * 5 = 265 px.
     */
    public void loadPhotos() {
        photoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        photoLayoutParams.weight = 0.25f;
        photoLayoutParams.rightMargin = DensityUtils.dp2px(1);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = width / 4 - 5;
        photoLayoutParams.height = height;
        photoLayoutParams.width = 0;
        photoLayout.removeAllViews();
        final ArrayList<String> photoUrls = new ArrayList<String>();
        // Thumbnails use getSrc_lit, while the full-size urls from getSrc are collected into
        // photoUrls for the pager.
        for (int i = 0; i < user.getPhotos().size(); i++) {
            photoUrls.add(user.getPhotos().get(i).getSrc());
            MyPicItemView photoView = new MyPicItemView(context);
            photoView.setData(1, user.getPhotos().get(i).getSrc_lit(),
                    MyPicItemView.TYPE_DONE);
            photoLayout.addView(photoView, i, photoLayoutParams);
            // The tag holds the position so a click opens ImagePagerActivity at that index within
            // the full list.
            photoView.setTag(i);
            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    Intent intent = new Intent(context,
                            ImagePagerActivity.class);
                    intent.putStringArrayListExtra("image_urls", photoUrls);
                    intent.putExtra("image_index", index);
                    startActivity(intent);

                }

            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the application's event bus when the page is destroyed.
        sfApplication.unregisterEventBus(this);
    }

    /**
     * Handles only message 100, which hides the followed marker shown after a successful follow.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    findViewById(R.id.btn_attented).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

}
