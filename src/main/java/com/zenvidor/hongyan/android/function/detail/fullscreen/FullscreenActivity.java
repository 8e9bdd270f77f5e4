/*
 * Shows a full-screen, swipeable pager of a girl's detail pictures or videos, or a single video
 * page, depending on how it was launched. The static starters pack intent extras; onCreate reads
 * them, splits the cached GirlDetailBean's media into pictures and videos, then builds the views
 * and the pager adapter. For accounts without SVIP, paging is limited to the first two positions,
 * and trying position 2 opens an unlock dialog. Video-play events from the event bus toggle the
 * title bar, close the screen or flip the orientation.
 */
package com.zenvidor.hongyan.android.function.detail.fullscreen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.component.CustomBasePagerAdapter;
import com.zenvidor.hongyan.android.component.LoopViewPager;
import com.zenvidor.hongyan.android.component.NumericPageIndicator;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.detail.beauty.GirlDetailCache;
import com.zenvidor.hongyan.android.function.detail.bean.GirlDetailBean;
import com.zenvidor.hongyan.android.function.detail.bean.HeadUrlCommentBean;
import com.zenvidor.hongyan.android.function.detail.bean.HeadVideoUrlBean;
import com.zenvidor.hongyan.android.function.detail.bean.VideoPlayEvent;
import com.zenvidor.hongyan.android.function.detail.view.UnlockDialog;
import com.zenvidor.hongyan.android.function.recommend.video.view.VideoView;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大图
 */
public class FullscreenActivity extends IActivity {

    private SimpleActionBar titleBar;
    private ProgressBar loadingBar;
    private RelativeLayout fullscreenLayout;
    private LinearLayout bottomLayout;
    private LoopViewPager viewPager;
    private View indicatorLayout;
    private NumericPageIndicator indicator;
    private Context context;


    private FullscreenPagerAdapter pagerAdapter;

    private String girlId;
    /**
     * Index of the page to open first; it is also the initial value of currentPosition.
     */
    private int choosePosition;
    private int girlSize;
    /**
     * Last page the listener accepted, used to bounce a non-SVIP user back and to find the
     * previous page's view by tag.
     */
    private int currentPosition;

    private GirlDetailBean girlDetail;

    private boolean isGirlDetail = true;
    /**
     * Beans keyed by page position; only the single-video mode fills it, with key 0.
     */
    private Map<Integer, HeadUrlCommentBean> commentBeans = new HashMap<>();

    private List<HeadVideoUrlBean> pics;
    private List<HeadVideoUrlBean> videos;

    /**
     * Orientation this activity last requested through a type-2 VideoPlayEvent, not read back from
     * the system.
     */
    private boolean isLandscape = false;
    private int detailType;
    private PreferenceHelper loader;

    /**
     * Opens the paged detail mode; size becomes the adapter's page count and type selects which
     * media list getView reads from.
     */
    public static void startGirlDetail(Context context, String girlId, int choosePosition, int size, int type) {
        Intent intent = new Intent();
        intent.putExtra("girl_detail_id", girlId);
        intent.putExtra("girl_detail_choose_position", choosePosition);
        intent.putExtra("girl_detail_size", size);
        intent.putExtra("girl_is_girl_detail", true);
        intent.putExtra("girl_detail_type", type);
        // NEW_TASK lets callers pass a non-Activity context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, FullscreenActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, String girlId, int choosePosition, int size, int type) { startGirlDetail(context, girlId, choosePosition, size, type); }

    /**
     * Opens single-page video mode; no size or type extra is put, so onCreate falls back to one
     * page and detailType -1.
     */
    public static void startVideo(Context context, String girlId, String videoTitle, String videoImg, String videoUrl, int videoId, int currentPosition, boolean isStart) {
        Intent intent = new Intent();
        intent.putExtra("girl_detail_id", girlId);
        intent.putExtra("girl_detail_choose_position", 0);
        intent.putExtra("girl_video_img_url", videoImg);
        intent.putExtra("girl_video_play_url", videoUrl);
        intent.putExtra("girl_video_Id", videoId);
        intent.putExtra("girl_is_girl_detail", false);
        intent.putExtra("girl_video_current_position", currentPosition);
        intent.putExtra("girl_video_is_start", isStart);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, FullscreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        context = this;
        girlId = getIntent().getStringExtra("girl_detail_id");
        choosePosition = getIntent().getIntExtra("girl_detail_choose_position", 0);
        // Default of 1 gives exactly one page in video mode.
        girlSize = getIntent().getIntExtra("girl_detail_size", 1);
        isGirlDetail = getIntent().getBooleanExtra("girl_is_girl_detail", true);
        // -1 marks the video mode and skips the media split below, leaving pics and videos empty.
        detailType = getIntent().getIntExtra("girl_detail_type", -1);
        currentPosition = choosePosition;
        loader = PreferenceHelper.getInstance(this);
        girlDetail = GirlDetailCache.getInstance().getGirlDetail();
        pics = new ArrayList<>();
        videos = new ArrayList<>();
        // Entries of type 0 count as pictures and every other type as a video; GirlDetailCache
        // must hold a bean whenever detailType is not -1, or this line throws.
        if (detailType != -1 && girlDetail.getmHeadVideoUrlBeans() != null) {
            for (HeadVideoUrlBean headVideoUrlBean : girlDetail.getmHeadVideoUrlBeans()) {
                if (headVideoUrlBean.getmType() == 0) {
                    pics.add(headVideoUrlBean);
                } else {
                    videos.add(headVideoUrlBean);
                }
            }
        }

        // Snapshot of SVIP status at launch; the page listener compares it with the live value to
        // detect a change.
        isSvip = AccountManager.getInstance().getAccountInfo().getSvip() == 1;
        showShutUpDialog();
    }

    /**
     * Binds views, styles the page indicator and the initially hidden title bar, then fills the
     * pager through loadContent.
     */
    private void showShutUpDialog() {
        titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundDrawable(null);
        titleBar.applyTransparentStyle();
        titleBar.setVisibility(View.GONE);
        titleBar.setBackIcon(R.drawable.top_back_white_detail_selector);
        // The back button releases the pager's videos before finishing, the same way the back key
        // does.
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseVideos();
                finish();
            }
        });
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        fullscreenLayout = (RelativeLayout) findViewById(R.id.rl_detail_fullscreen_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_module_bottom);
        viewPager = (LoopViewPager) findViewById(R.id.lp_fullscreen_banner_view);
        indicatorLayout = findViewById(R.id.fullscreen_indicator_layout);
        indicator = (NumericPageIndicator) findViewById(R.id.indicator_fullscreen_view);

        indicator.setShowChangePageButtons(false);
        indicator.setShowStartEndButtons(false);
        indicator.setTextShadow(DensityUtils.dip2px(3.0f), DensityUtils.dip2px(0.5f), DensityUtils.dip2px(1.0f), 0x7F000000, true);
        // Video mode shows one page, so its numeric indicator is hidden.
        if (!isGirlDetail) {
            indicator.setVisibility(View.GONE);
        }

        loadContent();
    }

    /**
     * Detail mode opens at choosePosition; video mode first builds the single page's bean from the
     * intent, then shows page 0.
     */
    private void loadContent() {
        loadingBar.setVisibility(View.GONE);
        if (isGirlDetail) {
            showPage(choosePosition);
        } else {
            HeadUrlCommentBean headUrlCommentBean = new HeadUrlCommentBean();
            headUrlCommentBean.setmId(getIntent().getIntExtra("girl_video_Id", -1));
            headUrlCommentBean.setmType(1);
            // The video page never requires VIP and is marked as a video.
            headUrlCommentBean.setIsNeedVip(false);
            headUrlCommentBean.setmUrl(getIntent().getStringExtra("girl_video_img_url"));
            headUrlCommentBean.setVideoUrl(getIntent().getStringExtra("girl_video_play_url"));
            headUrlCommentBean.setVideoCurrentPosition(getIntent().getIntExtra("girl_video_current_position", 0));
            headUrlCommentBean.setVideoPlay(getIntent().getBooleanExtra("girl_video_is_start", false));
            headUrlCommentBean.setGirlId(girlId);
            // startVideo puts no such extra, so launches through it read false here.
            headUrlCommentBean.setPrivateVip(getIntent().getBooleanExtra("girl_video_private_vip", false));
            commentBeans.put(0, headUrlCommentBean);
            showPage(0);
        }
    }


    private boolean isSvip;

    /**
     * Offers a purchase for the locked pages; cancel only closes the dialog.
     */
    private void showUnlockDialog() {
        final UnlockDialog dialog = new UnlockDialog(context);
        // Non-SVIP users see two pages, so girlSize - 2 is the locked count, e.g. 9 pages gives 7.
        dialog.setContent(context.getString(R.string.str_unlook_pic, girlSize - 2));
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseActivity.start(context, 0, 30);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Event-bus callback on the main thread; type 0 closes the screen, type 1 follows play state,
     * type 2 flips orientation.
     */
    public void onEventMainThread(VideoPlayEvent videoPlayEvent) {
        if (videoPlayEvent.type == 0) {
            // The title bar is toggled here, but the activity finishes right after.
            if (titleBar.getVisibility() == View.GONE) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
            releaseVideos();
            finish();
        } else if (videoPlayEvent.type == 1) {
            // Title bar stays hidden while the video plays and reappears when it stops.
            if (videoPlayEvent.playing) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        } else if (videoPlayEvent.type == 2) {
            // The flag is read before it flips: from portrait (false) this requests landscape and
            // disables pager scrolling, and the next event restores portrait with scrolling on.
            setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            viewPager.setScrollable(isLandscape);
            isLandscape = !isLandscape;
        }
    }

    /**
     * The first call creates the adapter, opens choosePosition and hooks up the indicator,
     * ignoring postion; later calls rebind the view tagged with postion and force every page to
     * rebuild.
     */
    private void showPage(int postion) {
        if (pagerAdapter == null) {
            pagerAdapter = new FullscreenPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(choosePosition);
            // The page listener is set on the indicator, and the pager is then handed to the
            // indicator.
            indicator.setOnPageChangeListener(pageChangeListener);
            indicator.setViewPager(viewPager);
        } else {
            ((FullScreenView) viewPager.findViewWithTag(postion)).setData(commentBeans.get(postion),isGirlDetail);
            pagerAdapter.notifyDataSetChanged();
            viewPager.invalidate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls pauseVideos whenever the screen stops being visible.
        pauseVideos();

    }

    /**
     * Calls resumeVideo on each child the pager currently holds; pages not attached are not
     * reached.
     */
    private void releaseVideos() {
        if (viewPager == null) {
            return;
        }
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every pager child is assumed to be a FullScreenView, since getView only creates
            // those.
            FullScreenView childAt = (FullScreenView) viewPager.getChildAt(i);
            if (childAt != null) {
                childAt.resumeVideo();
            }
        }
    }

    /**
     * Calls startVideo on each attached page, with the same child walk and cast as releaseVideos.
     */
    private void pauseVideos() {
        if (viewPager == null) {
            return;
        }
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            FullScreenView childAt = (FullScreenView) viewPager.getChildAt(i);
            if (childAt != null) {
                childAt.startVideo();
            }
        }
    }

    /**
     * Builds FullScreenView pages, reusing convertView when given, and tags each with its position
     * so the activity can find it with findViewWithTag.
     */
    private class FullscreenPagerAdapter extends CustomBasePagerAdapter {

        private View currentView;
        private int pendingRefreshCount = 0;

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            FullScreenView fsv_fullscreen_v;
            if (convertView == null) {
                convertView = new FullScreenView(FullscreenActivity.this);
            }
            fsv_fullscreen_v = (FullScreenView) convertView;
            // Without SVIP only positions 0 and 1 are filled and shown; later pages stay in the
            // pager but are hidden.
            if (AccountManager.getInstance().getAccountInfo().getSvip() != 1 && position > 1) {
                fsv_fullscreen_v.setVisibility(View.GONE);
            } else {
                fsv_fullscreen_v.setVisibility(View.VISIBLE);
                if (isGirlDetail) {
                    // In detail mode type 1 reads pics and type 2 reads videos, so girlSize must
                    // not exceed that list's size; any other type leaves the page without data.
                    if (detailType == 1) {
                        fsv_fullscreen_v.setData(pics.get(position), isGirlDetail);
                    } else if (detailType == 2) {
                        fsv_fullscreen_v.setData(videos.get(position), isGirlDetail);
                    }
                } else {
                    fsv_fullscreen_v.setData(commentBeans.get(position),isGirlDetail);
                }
            }

            // The boxed Integer tag is what findViewWithTag(position) matches in showPage and the
            // page listener.
            convertView.setTag(position);
            return convertView;
        }

        @Override
        public int getCount() {
            // Page count comes from the launch extra, not from the loaded lists.
            return girlSize;
        }

        @Override
        public void notifyDataSetChanged() {
            // With girlSize 5, the next five getItemPosition calls return POSITION_NONE, so the
            // pager destroys and recreates those pages.
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Force every page to be rebuilt after a data change
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentView = (View) object;
        }
    }

    /**
     * Handles page changes: for non-SVIP accounts it allows only positions 0 and 1, bouncing 2 to
     * the unlock dialog and higher positions straight back; it switches playback from the old page
     * to the new one and rebinds the page if SVIP status changed.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (AccountManager.getInstance().getAccountInfo().getSvip() != 1) {
                if (position <= 1) {
                    // Nothing happens unless the previous page's view is still attached;
                    // currentPosition then stays unchanged.
                    if (viewPager.findViewWithTag(currentPosition) != null) {
                        if (isGirlDetail) {
                            FullScreenView fullScreenView = (FullScreenView) viewPager.findViewWithTag(currentPosition);
                            // In detail mode, startVideo is called on the page being left, the
                            // same call pauseVideos makes in onStop.
                            fullScreenView.startVideo();
                        }
                        currentPosition = position;

                        // A change in SVIP status since the last check rebinds the newly selected
                        // page from the list that getView would use, then rebuilds every page.
                        if (isSvip != (AccountManager.getInstance().getAccountInfo().getSvip() == 1)) {
                            isSvip = true;
                            if (detailType == 1) {
                                ((FullScreenView) viewPager.findViewWithTag(position)).setData(pics.get(position),isGirlDetail);
                            } else if (detailType == 2) {
                                ((FullScreenView) viewPager.findViewWithTag(position)).setData(videos.get(position),isGirlDetail);
                            } else if (isGirlDetail) {
                                ((FullScreenView) viewPager.findViewWithTag(position)).setData(girlDetail.getmHeadVideoUrlBeans().get(position),isGirlDetail);
                            } else {
                                ((FullScreenView) viewPager.findViewWithTag(position)).setData(commentBeans.get(position),isGirlDetail);
                            }
                            pagerAdapter.notifyDataSetChanged();
                            viewPager.invalidate();
                        }
                        // This looks up the new page, since currentPosition was just updated;
                        // pauseVideo is then called on it.
                        FullScreenView fullScreenView = (FullScreenView) viewPager.findViewWithTag(currentPosition);

                        fullScreenView.pauseVideo();
                    }
                } else if (position == 2) {
                    viewPager.setCurrentItem(currentPosition);
                    showUnlockDialog();
                } else {
                    viewPager.setCurrentItem(currentPosition);
                }
            } else {
                // SVIP accounts take the same playback and rebind steps with no position limit.
                if (viewPager.findViewWithTag(currentPosition) != null) {
                    if (isGirlDetail) {
                        FullScreenView fullScreenView = (FullScreenView) viewPager.findViewWithTag(currentPosition);
                        fullScreenView.startVideo();
                    }
                    currentPosition = position;

                    if (isSvip != (AccountManager.getInstance().getAccountInfo().getSvip() == 1)) {
                        isSvip = true;
                        if (detailType == 1) {
                            ((FullScreenView) viewPager.findViewWithTag(position)).setData(pics.get(position),isGirlDetail);
                        } else if (detailType == 2) {
                            ((FullScreenView) viewPager.findViewWithTag(position)).setData(videos.get(position),isGirlDetail);
                        } else if (isGirlDetail) {
                            ((FullScreenView) viewPager.findViewWithTag(position)).setData(girlDetail.getmHeadVideoUrlBeans().get(position),isGirlDetail);
                        } else {
                            ((FullScreenView) viewPager.findViewWithTag(position)).setData(commentBeans.get(position),isGirlDetail);
                        }
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.invalidate();
                    }
                    FullScreenView fullScreenView = (FullScreenView) viewPager.findViewWithTag(currentPosition);

                    fullScreenView.pauseVideo();
                }
            }


        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }
    };

    /**
     * Unregisters from the event bus so no VideoPlayEvent reaches the finished activity, and
     * restores the global video autoplay flag to true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        sfApplication.unregisterEventBus(this);
        commentBeans.clear();
        // Any later use of commentBeans, such as by a pending page rebind, would hit null.
        commentBeans = null;
        VideoView.autoPlayEnabled = true;
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
    }

    /**
     * Videos are released after the default back handling has begun to finish the activity; the
     * pager's views are still attached at that point.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseVideos();
    }

    /**
     * Runs only when the activity handles orientation changes itself; it moves the indicator to
     * the margin for each orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) indicatorLayout.getLayoutParams();
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.fullscreen_indicator_layout_margin_bottom_h);
            indicatorLayout.setLayoutParams(params);
            indicator.setVisibility(isGirlDetail ? View.VISIBLE : View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) indicatorLayout.getLayoutParams();
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.fullscreen_indicator_layout_margin_bottom_v);
            indicatorLayout.setLayoutParams(params);
            // Landscape always hides the indicator, and returning to portrait shows it again only
            // in detail mode.
            indicator.setVisibility(View.GONE);
        }
    }
}
