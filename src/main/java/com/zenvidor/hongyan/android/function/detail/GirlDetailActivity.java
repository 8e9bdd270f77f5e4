/*
 * Shows one person's profile page, keyed by the id passed in the launching intent, and keeps it
 * current while the screen is open. BeautyInfoRequest and BeautySpaceHoneyTopRequest are sent
 * together. A successful profile response starts a chain of BeautySpacePhotoRequest pages, and
 * each album response either asks for the next page or, after the last page, splits the gathered
 * items into a photo grid and a video grid. The GirlDetailCache singleton holds the profile bean
 * and the album items, and girlDetail is re-read from it after each response. Event-bus handlers
 * for VideoStatusBean, GiftBean, SwitchBean and BuyPlaceholder reload or adjust that state, and
 * onScrollChanged fades the title bar in as the page scrolls.
 */
package com.zenvidor.hongyan.android.function.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.audio.AudioPlayer;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.LoginNavigator;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.BuyPlaceholder;
import com.zenvidor.hongyan.android.function.buy.BuySuccessDialogManager;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.function.common.CommonDialog;
import com.zenvidor.hongyan.android.function.common.ImageDetailActivity;
import com.zenvidor.hongyan.android.function.detail.adapter.AlbumGridAdapter;
import com.zenvidor.hongyan.android.function.detail.beauty.AttentionRequest;
import com.zenvidor.hongyan.android.function.detail.beauty.BeautyInfoRequest;
import com.zenvidor.hongyan.android.function.detail.beauty.BeautySpaceHoneyTopRequest;
import com.zenvidor.hongyan.android.function.detail.beauty.BeautySpacePhotoRequest;
import com.zenvidor.hongyan.android.function.detail.beauty.GirlDetailCache;
import com.zenvidor.hongyan.android.function.detail.bean.GirlDetailBean;
import com.zenvidor.hongyan.android.function.detail.bean.HeadVideoUrlBean;
import com.zenvidor.hongyan.android.function.detail.bean.HoneyTopBean;
import com.zenvidor.hongyan.android.function.detail.bean.HoneyUserBean;
import com.zenvidor.hongyan.android.function.detail.bean.VideoStatusBean;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.honey.HoneyActivity;
import com.zenvidor.hongyan.android.function.honey.HoneyListActivity;
import com.zenvidor.hongyan.android.function.message.bean.SwitchBean;
import com.zenvidor.hongyan.android.function.message.view.MorePopupWindow;
import com.zenvidor.hongyan.android.function.message.view.ShutUpDialog;
import com.zenvidor.hongyan.android.function.message.view.VoiceVideoCallDialog;
import com.zenvidor.hongyan.android.function.plugin.PluginManager;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager2;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ScreenUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.CustomAdaptiveHGridView;
import com.zenvidor.hongyan.android.view.HeaderView;
import com.zenvidor.hongyan.android.view.LockableScrollView;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.zenvidor.hongyan.android.view.WearHeaderView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LockableScrollView.OnScrollListener so the scroll view can report offsets to
 * onScrollChanged, but it is registered only once the banner has been laid out.
 */
public class GirlDetailActivity extends IActivity implements LockableScrollView.OnScrollListener {
    /**
     * Static, so it is shared by every instance of this screen. refreshGirlInfo overwrites it with
     * the latest loaded nickname, and the menu popup reads it.
     */
    public static String nickname;
    public static int ALBUM_TYPE_PHOTO = 1;
    public static int ALBUM_TYPE_VIDEO = 2;
    /**
     * Number of album items asked for in each BeautySpacePhotoRequest page.
     */
    private static int PAGE_SIZE = 16;
    private ShutUpDialog messagePanel;
    private MorePopupWindow morePopup;
    private VoiceVideoCallDialog chatHelper;
    private View bottomModule;
    private Context context;
    private LockableScrollView scrollView;
    private ImageView bannerImage;
    /**
     * Measured height of the banner image, set in the global layout callback. onScrollChanged uses
     * it as the divisor for the title bar fade.
     */
    private int bannerHeight;
    private int buyFlag;
    private CustomAdaptiveHGridView albumGrid;
    private CustomAdaptiveHGridView videoAlbumGrid;
    private AlbumGridAdapter albumAdapter;
    private AlbumGridAdapter videoAlbumAdapter;
    private TextView albumToggleText;
    private TextView videoAlbumToggleText;
    private LinearLayout albumLayout;
    private LinearLayout videoAlbumLayout;
    private TextView idText;
    private TextView ageText;
    private TextView heightText;
    private TextView jobText;
    private TextView constellationText;
    private ImageView attendIcon;
    private BaseRequest.ResponseCallback<GirlBean> girlCallback;
    /**
     * Starts from the profile's attention_num and is moved by one on each SwitchBean event.
     */
    private int attentionCount;
    private BaseRequest.ResponseCallback<JSONObject> albumCallback;
    private BaseRequest.ResponseCallback<JSONObject> honeyCallback;
    private ImageView watchIcon;
    private TextView pickRateText;
    private LinearLayout appraisalLayout;
    private LinearLayout topicLayout;
    private RelativeLayout labelLayout;
    private TextView appraisalText;
    private TextView topicText;
    /**
     * Full photo list, set only when there are more than 24 photos. While it is null,
     * toggleAlbumExpand returns at once.
     */
    private List<HeadVideoUrlBean> albumList;
    private TextView playingText;
    private LinearLayout pickRateLayout;
    private TextView expandText;
    private TextView photoText;
    private TextView nameText;
    private ImageView levelIcon;
    private RelativeLayout rootLayout;
    private View honeyLayout;
    private HeaderView relationIcon1;
    private HeaderView relationIcon2;
    private HeaderView relationIcon3;
    private TextView relationCountText;
    private LinearLayout talkButton;
    private LinearLayout watchButton;
    /**
     * The GirlDetailCache singleton. onCreate empties its detail, and finish clears it, so data
     * does not carry over from one opening to the next.
     */
    private GirlDetailCache detailManager;
    /**
     * Snapshot of the cached detail, re-read after each response. It stays null until a load
     * succeeds, and the click listeners and the menu do nothing while it is null.
     */
    private GirlDetailBean girlDetail;
    private String girlId;
    private View noNetworkLayout;
    private RelativeLayout refreshLayout;
    private View loadingView;
    private SimpleActionBar titleBar;
    private WearHeaderView headerView;
    private TextView signatureText;
    private String TAG = GirlDetailActivity.class.getSimpleName();
    private long startTime = 0L;
    /**
     * One-based number of the next album page to request. It is incremented right after each
     * request is sent, so once page n is requested it holds n + 1.
     */
    private int albumPage = 1;
    /**
     * True when the profile's is_others_in_myblacklist is 1. The popup's block listener and type
     * 12 VideoStatusBean events also change it.
     */
    private boolean blacklisted = false;
    /**
     * Opens the more-actions popup only when the network is up, the no-network layout is hidden
     * and the profile has loaded. In any other state a tap does nothing.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext()) && noNetworkLayout.getVisibility() == View.GONE
                    && girlDetail != null) {
                // The last argument is the negation of blacklisted, so the popup learns whether
                // the person is not yet blocked.
                morePopup = new MorePopupWindow(GirlDetailActivity.this, girlId, nickname, rootLayout,
                        false, !blacklisted);
                // Keeps blacklisted in step with what the user does in the popup, so the next
                // popup is built with the current state.
                morePopup.setStateListener(new MorePopupWindow.BlockStateListener() {
                    @Override
                    public void onBlocked() {
                        blacklisted = true;
                    }

                    @Override
                    public void onUnblocked() {
                        blacklisted = false;
                    }
                });
                morePopup.showAtBottom(GirlDetailActivity.this, rootLayout);
            }
        }
    };
    /**
     * One debounced listener is shared by every clickable view and dispatches on the view id.
     * Every action except the refresh button needs a loaded profile bean.
     */
    private DebouncedClickListener viewClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View view) {
            if (girlDetail != null && girlDetail.getmGirlBean() != null) {
                switch (view.getId()) {
                    case R.id.iv_header:
                        Intent headIntent = new Intent(GirlDetailActivity.this, ImageDetailActivity.class);
                        headIntent.putExtra("url", girlDetail.getmGirlBean().getBeauty_header());
                        startActivity(headIntent);
                        break;
                    case R.id.tv_playing:
                        VoiceChatManager2.enterRoom(GirlDetailActivity.this, girlDetail.getmGirlBean().getIn_room());
                        break;
                    case R.id.tv_expand:
                        // Switches between two lines and unlimited lines. Any other max-lines
                        // value falls through both cases and leaves the text unchanged.
                        switch (signatureText.getMaxLines()) {
                            case Integer.MAX_VALUE:
                                signatureText.setMaxLines(2);
                                break;
                            case 2:
                                signatureText.setMaxLines(Integer.MAX_VALUE);
                                break;
                        }
                        break;
                    case R.id.tv_handle_album:
                        // Passes the collapsed flag as the expand argument: a collapsed grid
                        // expands, an expanded grid collapses, and toggleAlbumExpand flips the
                        // flag itself.
                        toggleAlbumExpand(albumCollapsed);
                        break;
                    case R.id.ly_gongxianbang:
                        Analytics.onEvent(GirlDetailActivity.this, "beautyroom_gongxianbang");
                        // Opens the list screen and hands it the whole loaded profile bean under
                        // the "girlbean" key.
                        Intent intent = new Intent(GirlDetailActivity.this, HoneyListActivity.class);
                        intent.putExtra("girlbean", girlDetail.getmGirlBean());
                        startActivity(intent);
                        break;
                    case R.id.iv_relation:
                        HoneyActivity.start(GirlDetailActivity.this, girlDetail.getmGirlBean().getBeauty_uid());
                        break;
                    case R.id.ll_im_talk:
                        // A logged-in user opens a private RongIM conversation keyed by the
                        // profile id. Anyone else is routed to login by role.
                        if (AccountManager.getInstance().isLogin()) {
                            if (RongIM.getInstance() != null && girlDetail != null && girlDetail.getmGirlBean() != null) {
                                sfApplication.getInstance().openConversation(GirlDetailActivity.this,
                                        Conversation.ConversationType.PRIVATE, girlId, girlDetail.getmGirlBean().getNickname());
                            }
                        } else {
                            LoginNavigator.navigateByRole(GirlDetailActivity.this);
                        }
                        break;
                    case R.id.rl_charisma:
                        Analytics.onEvent(GirlDetailActivity.this, "beautyroom_meilizhi");
                        // Same destination and extra as the ly_gongxianbang case. Only the
                        // analytics event name differs.
                        Intent intent2 = new Intent(GirlDetailActivity.this, HoneyListActivity.class);
                        intent2.putExtra("girlbean", girlDetail.getmGirlBean());
                        startActivity(intent2);
                        break;
                    case R.id.iv_attend:
                        toggleAttention();
                        break;
                    case R.id.ll_watch:
                        // The call is refused only when a talk status exists and allows neither
                        // video nor voice. If the status is missing, the call goes ahead.
                        if (girlDetail.getmGirlBean().getBeauty_talk_status() != null
                                && girlDetail.getmGirlBean().getBeauty_talk_status().getCan_video() != 1
                                && girlDetail.getmGirlBean().getBeauty_talk_status().getCan_voice() != 1) {
                            // 女神已不接受美女空间视频
                            ToastUtil.showToastRes(R.string.str_user_not_accept_call_video);
                            break;
                        }
                        BeautyItemBean beautyItemBean = new BeautyItemBean();
                        beautyItemBean.setAge(girlDetail.getmGirlBean().getAge());
                        beautyItemBean.setHeader_url(girlDetail.getmGirlBean().getHeader());
                        beautyItemBean.setDistance(girlDetail.getmGirlBean().getDistance());
                        beautyItemBean.setNickname(girlDetail.getmGirlBean().getNickname());
                        // A non-numeric girlId leaves the bean's id unset and only logs a warning,
                        // and the call is still prepared with the other fields.
                        try {
                            beautyItemBean.setId(Integer.parseInt(girlId));
                        } catch (Exception e) {
                            Logger.warn("GirlDetailActivity", "beautyItemBean.parseInt(Integer.getInteger(mGirlId)) fail");
                        }
                        PluginManager.getInstance(getApplicationContext()).prepareBeautyInfo(
                                GirlDetailActivity.this, girlId, VoipConstants.CallSource.BEAUTY_SPACE.getValue(), null, 31, beautyItemBean);
                        break;
                }
            }
            // Checked outside the profile guard, so refresh works even after a failed first load.
            // It shows the loading view and asks for the profile and the honey list again.
            if (view.getId() == R.id.rl_no_network_refresh) {
                loadingView.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                loadGirlData();
            }
        }
    };
    /**
     * True while the photo grid shows only its first 24 items. It is flipped only inside
     * toggleAlbumExpand.
     */
    private boolean albumCollapsed = true;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context. The
     * "girl_detail_id" extra is read by onCreate and onNewIntent.
     */
    public static void start(Context context, String girlId) {
        Intent intent = new Intent();
        intent.putExtra("girl_detail_id", girlId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, GirlDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start point for the duration that onResume logs.
        startTime = System.currentTimeMillis();
        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.setTranslucentStatus(this);
        setContentView(R.layout.activity_beauty_detail);
        context = this;
        girlId = getIntent().getStringExtra("girl_detail_id");
        detailManager = GirlDetailCache.getInstance();
        // Empties any profile cached by an earlier screen, so the new load starts from nothing.
        if (detailManager.getGirlDetail() != null) {
            detailManager.setGirlDetail(null);
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccountManager.getInstance().isMale()) {
        }
        // Logs the time elapsed since onCreate or the last onNewIntent.
        Logger.logDuration(TAG, "onResume", startTime);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any audio started from this screen so it does not keep playing after the screen is
        // gone.
        AudioPlayer.getInstance().stop();
        sfApplication.unregisterEventBus(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the shared cache and drops the dialog references as soon as the screen finishes,
        // before it is destroyed.
        if (detailManager != null) {
            detailManager.clear();
        }
        if (messagePanel != null) {
            messagePanel = null;
        }
        if (chatHelper != null) {
            chatHelper = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
            startTime = System.currentTimeMillis();
            // Inflating the layout again replaces every view, so initViews must rebind all view
            // fields. Album paging restarts at page 1 and the old items are cleared first, so the
            // new profile's pages are not added on top of them.
            setContentView(R.layout.activity_beauty_detail);
            girlId = getIntent().getStringExtra("girl_detail_id");
            detailManager = GirlDetailCache.getInstance();
            albumPage = 1;
            if (girlDetail != null && girlDetail.getmHeadVideoUrlBeans() != null) {
                girlDetail.getmHeadVideoUrlBeans().clear();
            }
            initViews();
        }
    }

    private void initViews() {
        chatHelper = new VoiceVideoCallDialog(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_beauty_detail_layout);
        titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        // mutate() gives this title bar its own background drawable, so setting its alpha to 0
        // does not change other views that share the same drawable.
        titleBar.getBackground().mutate().setAlpha(0);
        titleBar.setTitle("");
        // From KitKat on, the status bar is translucent and the title bar sits under it. The
        // height becomes 44dp plus the status bar, and the top padding pushes the content below
        // it. For example, with 3 px per dp and a 72px status bar, the height is 132 + 72 = 204px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int titleBarHeight = DensityUtils.dp2px(44.0F) + ScreenUtils.getStatusBarHeight(this);
            titleBar.getLayoutParams().height = titleBarHeight;
            titleBar.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }
        titleBar.setBackIcon(R.drawable.top_back_white_detail_selector);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setMenuIcon(R.drawable.more_button_selector, R.id.menu_more);
        titleBar.setOnMenuItemClickListener(menuClickListener);
        headerView = (WearHeaderView) findViewById(R.id.iv_header);
        headerView.setHeaderSize(DensityUtils.dp2px(60.0F), DensityUtils.dp2px(60.0F));
        signatureText = (TextView) findViewById(R.id.tv_signature);
        honeyLayout = findViewById(R.id.ly_gongxianbang);
        relationIcon1 = (HeaderView) findViewById(R.id.detail_relation_ico_one);
        relationIcon2 = (HeaderView) findViewById(R.id.detail_relation_ico_two);
        relationIcon3 = (HeaderView) findViewById(R.id.detail_relation_ico_three);
        relationCountText = (TextView) findViewById(R.id.tv_detail_relation_user_count);
        bottomModule = findViewById(R.id.layout_module_bottom);
        talkButton = (LinearLayout) findViewById(R.id.ll_im_talk);
        watchButton = (LinearLayout) findViewById(R.id.ll_watch);
        noNetworkLayout = findViewById(R.id.ll_no_network_layout);
        refreshLayout = (RelativeLayout) findViewById(R.id.rl_no_network_refresh);
        loadingView = findViewById(R.id.loadding);
        scrollView = (LockableScrollView) findViewById(R.id.mScrollView);
        bannerImage = (ImageView) findViewById(R.id.iv_head_banner);
        bannerImage.setFocusable(true);
        bannerImage.setFocusableInTouchMode(true);
        bannerImage.requestFocus();
        albumGrid = (CustomAdaptiveHGridView) findViewById(R.id.gv_album);
        videoAlbumGrid = (CustomAdaptiveHGridView) findViewById(R.id.gv_video_album);
        albumAdapter = new AlbumGridAdapter(this);
        videoAlbumAdapter = new AlbumGridAdapter(this, 1);
        albumGrid.setAdapter(albumAdapter);
        videoAlbumGrid.setAdapter(videoAlbumAdapter);
        albumToggleText = (TextView) findViewById(R.id.tv_handle_album);
        videoAlbumToggleText = (TextView) findViewById(R.id.tv_handle_video_album);
        albumLayout = (LinearLayout) findViewById(R.id.ll_album);
        videoAlbumLayout = (LinearLayout) findViewById(R.id.ll_video_album);
        idText = (TextView) findViewById(R.id.tv_id);
        ageText = (TextView) findViewById(R.id.tv_age);
        heightText = (TextView) findViewById(R.id.tv_height);
        jobText = (TextView) findViewById(R.id.tv_job);
        constellationText = (TextView) findViewById(R.id.tv_constellation);
        attendIcon = (ImageView) findViewById(R.id.iv_attend);
        watchIcon = (ImageView) findViewById(R.id.iv_watch);
        pickRateText = (TextView) findViewById(R.id.tv_pick_rate);
        appraisalLayout = (LinearLayout) findViewById(R.id.person_appraisal_ll);
        topicLayout = (LinearLayout) findViewById(R.id.topic_ll);
        labelLayout = (RelativeLayout) findViewById(R.id.label_rl);
        appraisalText = (TextView) findViewById(R.id.person_appraisal_tv);
        topicText = (TextView) findViewById(R.id.topic_tv);
        playingText = (TextView) findViewById(R.id.tv_playing);
        pickRateLayout = (LinearLayout) findViewById(R.id.layout_pick_rate);
        expandText = (TextView) findViewById(R.id.tv_expand);
        photoText = (TextView) findViewById(R.id.tv_photo);
        nameText = (TextView) findViewById(R.id.tv_name);
        levelIcon = (ImageView) findViewById(R.id.iv_level);
        // Callbacks must exist before loadGirlData, because the requests receive the girlCallback
        // and honeyCallback fields at the moment they are built.
        setupScrollListener();
        bindClickListeners();
        initCallbacks();
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadGirlData();
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
        // The album sections, the watch button and the contribution list are made visible only
        // when isShenheApproved is false. Otherwise the pick-rate row is hidden instead.
        if (!AccountManager.getInstance().isShenheApproved()) {
            albumLayout.setVisibility(View.VISIBLE);
            videoAlbumLayout.setVisibility(View.VISIBLE);
            watchButton.setVisibility(View.VISIBLE);
            findViewById(R.id.ly_gongxianbang).setVisibility(View.VISIBLE);
        } else {
            pickRateLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The two requests are independent and may finish in either order. Each callback re-reads
     * girlDetail from the cache, so neither depends on the other finishing first.
     */
    private void loadGirlData() {
        new BeautyInfoRequest(girlId, girlCallback).execute();
        new BeautySpaceHoneyTopRequest(girlId, honeyCallback).execute();
    }

    /**
     * The banner height is known only after layout, so the scroll listener is attached from there.
     * No division by zero can happen: onScrollChanged divides only when y is above 0 and no
     * greater than bannerHeight, which needs a positive height. The callback runs on every layout
     * pass and re-reads the height each time.
     */
    private void setupScrollListener() {
        bannerImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        bannerHeight = bannerImage.getHeight();
                        scrollView.setScrollViewListener(GirlDetailActivity.this);
                    }
                }
        );
    }

    private void bindClickListeners() {
        honeyLayout.setOnClickListener(viewClickListener);
        talkButton.setOnClickListener(viewClickListener);
        watchButton.setOnClickListener(viewClickListener);
        refreshLayout.setOnClickListener(viewClickListener);
        headerView.setOnClickListener(viewClickListener);
        albumToggleText.setOnClickListener(viewClickListener);
        videoAlbumToggleText.setOnClickListener(viewClickListener);
        attendIcon.setOnClickListener(viewClickListener);
        playingText.setOnClickListener(viewClickListener);
        expandText.setOnClickListener(viewClickListener);
    }

    private void initCallbacks() {
        // The album callback is built only when getShenheStatus is 0. Otherwise albumCallback
        // stays null, both album sections are hidden, and the photo request later receives null.
        if (AccountManager.getInstance().getShenheStatus() == 0) {
            albumCallback = new BaseRequest.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    loadingView.setVisibility(View.GONE);
                    // Expects a "page" object holding a "list" array and "last_page". If "page" is
                    // missing, the response only hides the loading view.
                    JSONObject pageObject = response.optJSONObject("page");
                    if (pageObject != null) {
                        JSONArray array = pageObject.optJSONArray("list");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                HeadVideoUrlBean beauty = new HeadVideoUrlBean();
                                // Copies type, id, src.source and src.lit from each entry and
                                // appends the bean to the cache. An entry without src keeps only
                                // its type and id.
                                beauty.setmType(array.optJSONObject(i).optInt("type"));
                                beauty.setmId(array.optJSONObject(i).optInt("id"));
                                JSONObject srcJsonObject = array.optJSONObject(i).optJSONObject("src");
                                if (srcJsonObject != null) {
                                    beauty.setmUrl(srcJsonObject.optString("source"));
                                    beauty.setmList(srcJsonObject.optString("lit"));
                                }
                                detailManager.updateHeadVideoUrlBean(beauty);
                            }
                            int last_page = pageObject.optInt("last_page");
                            // Either asks for the next page or renders the grids. With last_page
                            // 3, the profile response asks for page 1, and the responses to pages
                            // 1 and 2 ask for pages 2 and 3. After the page 3 response, albumPage
                            // is 4, which is greater than 3, so the grids are built.
                            loadAlbumPage(last_page);
                        } else {
                            // A page without a list hides both album sections.
                            albumLayout.setVisibility(View.GONE);
                            videoAlbumLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(ApiError error) {
                    loadingView.setVisibility(View.GONE);
                }
            };
        } else {
            loadingView.setVisibility(View.GONE);
            albumLayout.setVisibility(View.GONE);
            videoAlbumLayout.setVisibility(View.GONE);
        }
        // 最近亲密度
        honeyCallback = new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Collects each entry's header and vip value into the bean, and sets the total
                // count separately from the list.
                HoneyTopBean honeyTopBean = new HoneyTopBean();
                JSONArray array = result.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        HoneyUserBean user = new HoneyUserBean();
                        user.setHeader(array.optJSONObject(i).optString("header"));
                        user.setSvip(array.optJSONObject(i).optInt("vip"));
                        honeyTopBean.setmHoneyUserBean(user);
                    }
                }
                honeyTopBean.setmCount(result.optInt("count"));
                // Re-reads the cached detail because this response may arrive before or after the
                // profile response.
                girlDetail = GirlDetailCache.getInstance().getGirlDetail();
                bindHoneyTop(honeyTopBean);
            }

            @Override
            public void onError(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        };
        girlCallback = new BaseRequest.ResponseCallback<GirlBean>() {
            @Override
            public void onSuccess(GirlBean result) {
                // The result goes into the cache before girlDetail is re-read, so the snapshot
                // holds the new bean. The first album page is then requested, and albumPage moves
                // to 2.
                GirlDetailCache.getInstance().updateGirlBean(result);
                girlDetail = GirlDetailCache.getInstance().getGirlDetail();
                new BeautySpacePhotoRequest(girlId, PAGE_SIZE, albumPage, 0, albumCallback).request();
                albumPage++;
                loadingView.setVisibility(View.GONE);
                refreshGirlInfo();
            }

            @Override
            public void onError(ApiError error) {
                handleLoadError(error);
            }
        };
    }

    /**
     * Which toast and icon appear depends on the attention flag before the request: 1 means the
     * person was followed and now is not. The flag and the counter change only when
     * onEventMainThread(SwitchBean) handles the posted event.
     */
    private void toggleAttention() {
        new AttentionRequest(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (girlDetail != null && girlDetail.getmGirlBean() != null
                        && girlDetail.getmGirlBean().getAttention() == 1) {
                    updateAttentionState(false);
                    attendIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_attend_v2));
                    ToastUtil.showToastRes(R.string.msg_remove_attention);
                } else {
                    attendIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_attend_selected_v2));
                    updateAttentionState(true);
                    ToastUtil.showToastRes(R.string.attention_success);
                }
            }

            @Override
            public void onError(ApiError error) {
                ToastUtil.showApiMessage(error);
            }
        }, girlId).execute();
    }

    /**
     * Posts a SwitchBean through sfApplication.postEvent. This class's SwitchBean handler consumes
     * the same event type.
     */
    private void updateAttentionState(boolean state) {
        SwitchBean bean = new SwitchBean();
        bean.setEnabled(state);
        sfApplication.postEvent(bean);
    }

    /**
     * Hides the loading view and dispatches on the event type. Type 8 shows a report toast when
     * playing is false. Type 11 restarts album loading from page 1 when playing is false. Type 12
     * sets blacklisted to the opposite of playing.
     */
    public void onEventMainThread(VideoStatusBean bean) {
        loadingView.setVisibility(View.GONE);
        girlDetail = GirlDetailCache.getInstance().getGirlDetail();
        switch (bean.type) {
            case 8:
                if (!bean.playing) {
                    ToastUtil.showToast(getString(R.string.str_report_success));
                }
                break;
            case 11:
                if (!bean.playing) {
                    // Resets the page counter and clears the gathered items before the new chain
                    // starts, so the grids are rebuilt from page 1 only.
                    albumPage = 1;
                    if (girlDetail.getmHeadVideoUrlBeans() != null) {
                        girlDetail.getmHeadVideoUrlBeans().clear();
                    }
                    new BeautySpacePhotoRequest(girlId, PAGE_SIZE, albumPage, 0, albumCallback).request();
                    albumPage++;
                }
                break;
            case 12:
                if (bean.playing) {
                    blacklisted = false;
                } else {
                    blacklisted = true;
                }
                break;
        }
    }

    /**
     * A gift event reloads the profile and the honey list, starting a fresh album chain from page
     * 1 with the old items cleared.
     */
    public void onEventMainThread(GiftBean bean) {
        albumPage = 1;
        if (girlDetail != null && girlDetail.getmHeadVideoUrlBeans() != null) {
            girlDetail.getmHeadVideoUrlBeans().clear();
        }
        new BeautyInfoRequest(girlId, girlCallback).execute();
        new BeautySpaceHoneyTopRequest(girlId, honeyCallback).execute();
    }

    /**
     * Moves the counter by one and sets the bean's attention flag to match, so the next
     * toggleAttention picks the opposite branch.
     */
    public void onEventMainThread(SwitchBean bean) {
        if (!bean.isEnabled()) {
            attentionCount--;
            girlDetail.getmGirlBean().setAttention(0);
        } else {
            attentionCount++;
            girlDetail.getmGirlBean().setAttention(1);
        }
    }

    /**
     * Sets buyFlag, then toggles the photo grid with albumCollapsed, which expands it when it is
     * collapsed and collapses it otherwise. The success dialog appears only when PayManager.money
     * equals 31.
     */
    public void onEventMainThread(BuyPlaceholder bean) {
        buyFlag = 1;
        toggleAlbumExpand(albumCollapsed);
        if (PayManager.money == 31) {
            BuySuccessDialogManager.getInstance().showBuySuccessDialog(this, 1);
        }
    }

    /**
     * Copies the loaded bean into the views. It does nothing until a profile has loaded.
     */
    private void refreshGirlInfo() {
        if (girlDetail != null && girlDetail.getmGirlBean() != null) {
            // The static field is written first, and nameText then reads it back.
            GirlDetailActivity.nickname = girlDetail.getmGirlBean().getNickname();
            nameText.setText(nickname);
            levelIcon.setImageDrawable(getResources().getDrawable(LevelUtils.getLevelIcon(girlDetail.getmGirlBean().getLevel())));
            ImageLoader.getInstance().display(girlDetail.getmGirlBean().getBg_img(), bannerImage);
            headerView.setBeautyId(girlId);
            headerView.setHeaderUrl(girlDetail.getmGirlBean().getBeauty_header());
            // The frame ranking uses the beauty value when it is not -1, otherwise the user value
            // when that is not -1. The first argument is 1 for the beauty value and 0 for the user
            // value. If both are -1, no ranking is set here.
            if (girlDetail.getmGirlBean().getU_ext() != null && girlDetail.getmGirlBean().getU_ext().getBiankuang() != null) {

                if(girlDetail.getmGirlBean().getU_ext().getBiankuang().getBeauty_star_beauty_biankuang() != -1){
                    headerView
                            .setStarRanking(1, girlDetail.getmGirlBean()
                                    .getU_ext().getBiankuang().getBeauty_star_beauty_biankuang());
                }else if(girlDetail.getmGirlBean().getU_ext().getBiankuang().getUser_star_beauty_biankuang() != -1){
                    headerView
                            .setStarRanking(0,
                                    girlDetail.getmGirlBean().getU_ext().getBiankuang().getUser_star_beauty_biankuang());
                }
            }
            headerView.setIsVip(false);
            headerView.setStrokeWidth(DensityUtils.dp2px(1.0F));
            headerView.setWearInfo(girlDetail.getmGirlBean().getWear_gift_info(), true);
            if (girlDetail.getmGirlBean().getText_introduction() != null
                    && !girlDetail.getmGirlBean().getText_introduction().equals("")) {
                signatureText.setText(girlDetail.getmGirlBean().getText_introduction() + "");
                // Text longer than two lines shows the expand button and collapses to two lines.
                // More than three lines also adds a left margin to the pick-rate text.
                if (signatureText.getLineCount() > 2) {
                    expandText.setVisibility(View.VISIBLE);
                    signatureText.setMaxLines(2);
                }
                if (signatureText.getLineCount() > 3) {
                    ((LinearLayout.LayoutParams) pickRateText.getLayoutParams())
                            .setMargins(ResourceUtils.getDimen(R.dimen.fab_margin), 0, 0, 0);
                }
            } else {
                signatureText.setText(getString(R.string.no_self_introduction));
            }
            // Only the value 1 sets buyFlag. Any other value leaves whatever an earlier purchase
            // event set.
            if (girlDetail.getmGirlBean().getSvip() == 1) {
                buyFlag = 1;
            }
            // Both the block flag and the counter are reset from the server copy each time this
            // runs.
            blacklisted = girlDetail.getmGirlBean().getIs_others_in_myblacklist() == 1;
            attentionCount = girlDetail.getmGirlBean().getAttention_num();
            if (girlDetail.getmGirlBean().getAttention() == 1) {
                attendIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_attend_selected_v2));
            } else {
                attendIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_attend_v2));
            }
            bindBasicInfo();
            // Joins two string resources, a space and the call_probability value, in that order.
            String pickRateString = ResourceUtils.getString(R.string.str_call_pass_precent) + ResourceUtils.getString(R.string.str_falg_maohao) + " " + girlDetail.getmGirlBean().getCall_probability();
            pickRateText.setText(pickRateString);
            // Inflates one tag view per special label. The container is emptied first, so each
            // refresh does not add the labels a second time.
            if (girlDetail.getmGirlBean().getSpecial_label() != null && girlDetail.getmGirlBean().getSpecial_label().size() > 0) {
                labelLayout.setVisibility(View.VISIBLE);
                appraisalLayout.removeAllViews();
                for (String str : girlDetail.getmGirlBean().getSpecial_label()) {
                    TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.label_tag_tv, appraisalLayout, false);
                    tv.setText(str);
                    appraisalLayout.addView(tv);
                }
            } else {
                appraisalText.setVisibility(View.GONE);
            }
            // The same pattern is used for talk labels. With none, both the tag row and its
            // heading are hidden.
            if (girlDetail.getmGirlBean().getTalk_label() != null && girlDetail.getmGirlBean().getTalk_label().size() > 0) {
                labelLayout.setVisibility(View.VISIBLE);
                topicLayout.removeAllViews();
                for (String str : girlDetail.getmGirlBean().getTalk_label()) {
                    TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.label_tag_tv, topicLayout, false);
                    tv.setText(str);
                    topicLayout.addView(tv);
                }
            } else {
                topicLayout.setVisibility(View.GONE);
                topicText.setVisibility(View.GONE);
            }
            // The in-room indicator shows only when in_room is above 0 and isShenheApproved is
            // false.
            if (girlDetail.getmGirlBean().getIn_room() > 0 && !AccountManager.getInstance().isShenheApproved()) {
                playingText.setVisibility(View.VISIBLE);
            } else {
                playingText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Age and height show only when above 0, and job and constellation only when non-empty;
     * otherwise the unknown string is used. An age of 0, for example, fills the girl_age format
     * with that placeholder.
     */
    private void bindBasicInfo() {
        idText.setText(String.format(getString(R.string.str_id), girlDetail.getmGirlBean().getBeauty_uid()));
        String noValue = getResources().getString(R.string.str_unknown);
        if (girlDetail.getmGirlBean().getAge() > 0) {
            ageText.setText(getString(R.string.girl_age, String.valueOf(girlDetail.getmGirlBean().getAge())));
        } else {
            ageText.setText(getString(R.string.girl_age, noValue));
        }
        if (girlDetail.getmGirlBean().getHeight() > 0) {
            heightText.setText(getString(R.string.girl_height, String.valueOf(girlDetail.getmGirlBean().getHeight())));
        } else {
            heightText.setText(getString(R.string.girl_height, noValue));
        }
        if (girlDetail.getmGirlBean().getJob() != null && !girlDetail.getmGirlBean().getJob().isEmpty()) {
            jobText.setText(girlDetail.getmGirlBean().getJob());
        } else {
            jobText.setText(noValue);
        }
        if (girlDetail.getmGirlBean().getStar() != null && !girlDetail.getmGirlBean().getStar().isEmpty()) {
            constellationText.setText(girlDetail.getmGirlBean().getStar());
        } else {
            constellationText.setText(noValue);
        }
    }

    /**
     * Continues the page chain while albumPage is at most last_page. After the last page, it sorts
     * the cached items into the two grids.
     */
    private void loadAlbumPage(int last_page) {
        if (albumPage <= last_page) {
            new BeautySpacePhotoRequest(girlId, PAGE_SIZE, albumPage, 0, albumCallback).request();
            albumPage++;
        } else {
            girlDetail = GirlDetailCache.getInstance().getGirlDetail();
            if (detailManager != null && detailManager.getGirlDetail() != null
                    && detailManager.getGirlDetail().getmHeadVideoUrlBeans() != null) {
                List<HeadVideoUrlBean> fileBeans = new ArrayList<>();
                List<HeadVideoUrlBean> videoBeans = new ArrayList<>();
                for (HeadVideoUrlBean beauty : detailManager.getGirlDetail().getmHeadVideoUrlBeans()) {
                    // Type 0 counts as a photo. Any other type goes to the video grid.
                    if (beauty.getmType() == 0) {
                        fileBeans.add(beauty);
                    } else {
                        videoBeans.add(beauty);
                    }
                }
                // The heading shows the number of photos. Videos are not counted in it.
                photoText.setText(String.format(getString(R.string.title_person_album_v3), fileBeans.size()));
                if (fileBeans.size() == 0) {
                    albumLayout.setVisibility(View.GONE);
                } else if (fileBeans.size() > 24) {
                    albumToggleText.setVisibility(View.VISIBLE);
                    albumAdapter.setItems(fileBeans.subList(0, 24));
                    albumList = fileBeans;
                } else {
                    albumAdapter.setItems(fileBeans);
                }
                if (videoBeans.size() == 0) {
                    videoAlbumLayout.setVisibility(View.GONE);
                } else {
                    videoAlbumAdapter.setItems(videoBeans);
                }
            } else {
                // With nothing cached, both sections are hidden.
                videoAlbumLayout.setVisibility(View.GONE);
                albumLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A true argument shows every photo and a false one cuts back to 24. Either way,
     * albumCollapsed and the toggle label are updated to match.
     */
    private void toggleAlbumExpand(boolean expand) {
        if (albumList == null) {
            return;
        }
        if (expand) {
            albumCollapsed = false;
            albumAdapter.setItems(albumList);
            albumToggleText.setText(getString(R.string.title_album_up));
        } else {
            albumCollapsed = true;
            // subList(0, 24) is within bounds because albumList is set only when it has more than
            // 24 items.
            albumAdapter.setItems(albumList.subList(0, 24));
            albumToggleText.setText(getString(R.string.title_album_down));
        }
    }

    /**
     * 设置最近的亲密度群
     */
    private void bindHoneyTop(HoneyTopBean honeyTopBean) {
        // Shows the total count followed by the people string. Then up to three avatars are filled
        // from the first three list entries, each with its vip state and frame ranking, and -1, -1
        // is used when an entry has no u_ext. A slot with no matching entry keeps whatever it
        // showed before.
        relationCountText.setText(honeyTopBean.getmCount() + getString(R.string.str_people));
        List<HoneyUserBean> list = honeyTopBean.getmHoneyUserBean();
        if (list == null) {
            return;
        }
        if (list.get(0) != null) {
            relationIcon1.setHeaderUrl(list.get(0).getHeader());
            if (list.get(0).getSvip() == 1) {
                relationIcon1.setIsVip(true);
            } else {
                relationIcon1.setIsVip(false);
            }
            if (list.get(0).getU_ext() != null) {
                relationIcon1.setStarRanking(0, list.get(0).getU_ext().getBiankuang().getUser_star_beauty_biankuang());
            } else {
                relationIcon1.setStarRanking(-1, -1);
            }
        }
        if (list.size() > 1 && list.get(1) != null) {
            relationIcon2.setHeaderUrl(list.get(1).getHeader());
            if (list.get(1).getSvip() == 1) {
                relationIcon2.setIsVip(true);
            } else {
                relationIcon2.setIsVip(false);
            }
            if (list.get(1).getU_ext() != null) {
                relationIcon2.setStarRanking(0, list.get(1).getU_ext().getBiankuang().getUser_star_beauty_biankuang());
            } else {
                relationIcon2.setStarRanking(-1, -1);
            }
        }
        if (list.size() > 2 && list.get(2) != null) {
            relationIcon3.setHeaderUrl(list.get(2).getHeader());
            if (list.get(2).getSvip() == 1) {
                relationIcon3.setIsVip(true);
            } else {
                relationIcon3.setIsVip(false);
            }
            if (list.get(2).getU_ext() != null) {
                relationIcon3.setStarRanking(0, list.get(2).getU_ext().getBiankuang().getUser_star_beauty_biankuang());
            } else {
                relationIcon3.setStarRanking(-1, -1);
            }
        }
    }

    /**
     * Error code 200 shows a dialog that cannot be cancelled and whose OK button closes the
     * screen. Code 201 shows a toast and closes at once. Any other error shows the no-network
     * layout, whose refresh button retries.
     */
    private void handleLoadError(ApiError error) {
        if (error.getFirstCode() == 200) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setDescription(getString(R.string.str_fenhao_tip));
            dialog.hideTitle();
            dialog.hideCancelButton();
            dialog.blockBackKey();
            dialog.setOkText(getString(R.string.str_ikown));
            dialog.setCancelable(false);
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            dialog.show();
        } else if (error.getFirstCode() == 201) {
            ToastUtil.showToastRes(R.string.str_girldetail_invalidaccount);
            finish();
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * At or above the top, the bar is transparent. Over the banner, its opacity grows with the
     * offset. Past the banner, it shows the plain title color.
     */
    @Override
    public void onScrollChanged(LockableScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (y <= 0) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        } else if (y <= bannerHeight) {
            // y is cast to float before dividing so the fraction is not cut to 0. With
            // bannerHeight 600 and y 150, it gives 150 / 600 * 255 = 63.75, and the cast to int
            // gives an alpha of 63.
            float alpha = (float) y / bannerHeight * 255;
            titleBar.setBackgroundColor(getResources().getColor(R.color.title_bar_background));
            titleBar.getBackground().setAlpha((int) alpha);
        } else {
            titleBar.setBackgroundColor(getResources().getColor(R.color.title_bar_background));
        }
    }
}
