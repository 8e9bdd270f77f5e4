/*
 * init adds one non-selectable header, holding a loading row and a RelativeLayout, and installs a
 * single framework scroll listener that passes every event on to scrollListeners; the load
 * listener is the first entry. When scrolling goes idle while refreshState is RESET, the load
 * listener calls triggerRefresh for the start or the end. triggerRefresh sets REFRESHING and
 * notifies refreshListener, and the caller must call finishRefresh afterwards, or no further
 * auto-refresh fires. loadMeiNvVideo fetches a video once and, on success, adds a video view and
 * an avatar to the header. Once start refreshing is exhausted, dragging down at the top pads the
 * header instead.
 */
package com.zenvidor.hongyan.android.function.message.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.message.bean.HongyanImUserInfo;
import com.zenvidor.hongyan.android.function.message.bean.MeiNvVideoBean;
import com.zenvidor.hongyan.android.function.message.bean.UserYoupiaoInfo;
import com.zenvidor.hongyan.android.function.message.blacklist.BeautySelfIntroductionRequest;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.HeaderSmallView;

import io.rong.imkit.widget.AutoRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List view that triggers refresh callbacks when scrolled to either end and shows a video header
 * for the chat partner.
 */
public class ImAutoRefreshListView extends ListView {
    private static final String TAG = ImAutoRefreshListView.class.getSimpleName();

    /**
     * When null, triggerRefresh does nothing, so refreshState stays RESET.
     */
    private AutoRefreshListView.OnRefreshListener refreshListener;

    private ViewGroup headerView;
    private ProgressBar loadingIndicator;
    private RelativeLayout headerLayout;
    private HeaderSmallView headerImageView;

    private MeiNvVideoBean meiNvVideo;

    /**
     * Receives every scroll event, in the order the listeners were added, because the framework's
     * single listener slot is taken by init.
     */
    private List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<>();

    private HongyanImUserInfo userInfo;

    private UserYoupiaoInfo youpiaoInfo;

    private ImVideoView videoView;

    /**
     * Guards showVideo so that the video view and avatar are added to the header at most once per
     * instance.
     */
    private boolean videoAdded = false;

    // Whether more messages remain locally.
    private boolean hasMoreLocal = true;

    // These marks are used to control auto-refreshing at the boundary of list.
    private AutoRefreshListView.State refreshState = AutoRefreshListView.State.RESET;
    /**
     * Decides which ends may refresh: END blocks start refreshes, START blocks end refreshes, and
     * any other mode allows both.
     */
    private AutoRefreshListView.Mode refreshMode = AutoRefreshListView.Mode.START;
    // For differentiate refreshing from start/end.
    private AutoRefreshListView.Mode pendingMode = AutoRefreshListView.Mode.START;
    /**
     * Set to false by updateRefreshFlags when a start load brings no more items; while false, a
     * downward drag at the top offsets the header.
     */
    private boolean canRefreshFromStart = true;
    private boolean canRefreshFromEnd   = true;

    // Set while measuring, cleared on layout.
    private boolean measuring = true;

    // Track the pull gesture that offsets the header.
    private boolean touchPulling = false;
    /**
     * Y position where the current pull began; the pull offset is measured from it.
     */
    private int touchStartY = 0;

    private int headerTop;

    /**
     * Created on the first loadMeiNvVideo call and reused afterwards, so its user id and callback
     * activity come from that first call.
     */
    private BeautySelfIntroductionRequest meiNvRequest;

    public ImAutoRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public ImAutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImAutoRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setMode(AutoRefreshListView.Mode mode) {
        this.refreshMode = mode;
    }

    public void setOnRefreshListener(AutoRefreshListView.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Throws because the framework slot already holds init's dispatcher; replacing it would
     * silence both the load listener and every added listener.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        throw new UnsupportedOperationException("Use addOnScrollListener instead!");
    }

    public void addOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListeners.add(l);
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListeners.remove(l);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }

    private void init(Context context) {
        initHeaderView(context);

        // Calls the superclass directly, because this class's own setOnScrollListener throws.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                for (AbsListView.OnScrollListener listener : scrollListeners) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (AbsListView.OnScrollListener listener : scrollListeners) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }
        });
        // Registered after the dispatcher, so the load listener gets the same idle events as any
        // listener added later.
        addLoadScrollListener();

        refreshState = AutoRefreshListView.State.RESET;
    }

    private void initHeaderView(Context context) {
        headerView = (ViewGroup) View.inflate(context, R.layout.im_message_list_header_layout,
                null);
        bindHeaderViews();
        // Added as a non-selectable header with no data, so tapping it does not select a row.
        addHeaderView(headerView, null, false);
    }

    public void setUserYoupiaoInfo(UserYoupiaoInfo info){
        youpiaoInfo = info;
        // If the video view does not exist yet, the info is only kept here and applied when
        // addVideoView creates it.
        if (videoView!=null){
            videoView.setUserYoupiaoInfo(info);
        }

    }

    private void addVideoView(){
        videoView = new ImVideoView(getContext());
        if (youpiaoInfo!=null){
            videoView.setUserYoupiaoInfo(youpiaoInfo);
        }

        // The video is placed RIGHT_OF the avatar's id before the avatar is added; RelativeLayout
        // resolves such rules at layout time, so the order of the two addView calls does not
        // matter.
        videoView.setId(R.id.im_header_videoview);
        videoView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.im_header_imageview);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.im_header_tip);
        // Top margin 5 dp and right margin 48 dp, so the bubble does not reach the right edge.
        layoutParams.setMargins(0, DensityUtils.dpToPx(5), DensityUtils.dpToPx(48), 0);
        headerLayout.addView(videoView, layoutParams);


        headerImageView = new HeaderSmallView(getContext());
        headerImageView.setId(R.id.im_header_imageview);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(42), DensityUtils.dpToPx(54));
        headerParams.setMargins(DensityUtils.dpToPx(4), DensityUtils.dpToPx(5), DensityUtils.dpToPx(4), 0);
        headerParams.addRule(RelativeLayout.BELOW, R.id.im_header_tip);
        headerLayout.addView(headerImageView, headerParams);

        // loadMeiNvVideo has already stored userInfo before the request runs, so the avatar is
        // normally filled right away.
        if (userInfo != null) {
            headerImageView.setHeaderImage(userInfo.getHeader());
            headerImageView.setHeaderBorder(userInfo.getU_ext());
            headerImageView.setHeaderWear(userInfo.getWear_gift_info());
        }
        headerImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // userInfo is read at click time, so a later updateUserInfo changes which profile
                // opens.
                if (userInfo !=null) {
                    GirlDetailActivity.start(getContext(), userInfo.getUserId());
                }
            }
        });
    }

    public void updateUserInfo(HongyanImUserInfo info) {
        userInfo = info;
        if (headerImageView != null) {
            // Once the avatar exists, info must be non-null here; before that, the info is only
            // stored and applied in addVideoView.
            headerImageView.setHeaderImage(userInfo.getHeader());
            headerImageView.setHeaderBorder(userInfo.getU_ext());
            headerImageView.setHeaderWear(userInfo.getWear_gift_info());
        }
    }




    private void bindHeaderViews() {
        loadingIndicator = (ProgressBar) headerView.findViewById(R.id.refresh_loading_indicator);
        headerLayout = (RelativeLayout)headerView.findViewById(R.id.header_rl);
    }

    public void stopVideo(){
        if (videoView!=null){
            // Releases only the player: the view stays in the header and videoAdded stays true, so
            // it is not added again.
            videoView.releasePlayer();
        }
    }

    public void loadMeiNvVideo(HongyanImUserInfo info, final Activity activity) {
        // Stored before the role check, so the avatar and profile link use it even when no video
        // is fetched.
        userInfo = info;
        // Only accounts with role 0 fetch the video, and only until it has been loaded.
        if (meiNvVideo == null &&
                AccountManager.getInstance().getAccountInfo().getRole() == 0) {
            if (meiNvRequest == null) {
                meiNvRequest = new BeautySelfIntroductionRequest(info.getUserId(),
                        new BaseRequest.ResponseCallback<MeiNvVideoBean>() {
                            @Override
                            public void onSuccess(MeiNvVideoBean result) {
                                // A successful result is kept even without a video URL, and that
                                // stops loadMeiNvVideo from fetching again; onFailure leaves
                                // meiNvVideo null, so a later call retries.
                                meiNvVideo = result;
                                showVideo(activity);
                            }

                            @Override
                            public void onFailure(ApiError error) {

                            }
                        });
            }
            // Skips the call while the previous execution is still running, so repeated calls do
            // not overlap.
            if(!meiNvRequest.isRunning()){
                meiNvRequest.execute();
            }
        }

    }

    public MeiNvVideoBean getmMeiNvVideoBean(){
        return meiNvVideo;
    }

    private void showVideo(Activity activity) {
        // Adds views only for a non-empty video URL, and only once.
        if (meiNvVideo!=null && !TextUtils.isEmpty(meiNvVideo.getVideo()) && !videoAdded) {
            videoAdded = true;
            addVideoView();
            videoView.setVideoData(meiNvVideo.getVideo(),meiNvVideo.getImg(),activity );
        }
    }

    private void addLoadScrollListener() {
        OnScrollListener loadScrollListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }
                // While a refresh is pending, idle events are ignored, so only one load runs at a
                // time.
                if (refreshState != AutoRefreshListView.State.RESET) {
                    return;
                }

                // With 1 header and 20 messages, getCount is 21: a first visible position of 0 is
                // below 1 and 21 is above 1, so a start refresh fires; with no messages, 1 is not
                // above 1, so it does not.
                boolean atHeadTop = getFirstVisiblePosition() < getHeaderViewsCount() && getCount() > getHeaderViewsCount();
                if (atHeadTop) {
                    triggerRefresh(true);
                } else {
                    // With 21 rows, a last visible position of 20 triggers the end; with only the
                    // header row, 0 >= 0 also holds, so an empty list asks for an end refresh.
                    boolean atTail = (getLastVisiblePosition() >= getCount() - 1);
                    if (atTail) {
                        triggerRefresh(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        };
        addOnScrollListener(loadScrollListener);
    }

    private void triggerRefresh(boolean start) {
        if (refreshListener != null) {
            View topItemView = getChildAt(getHeaderViewsCount());
            if (topItemView != null) {
                headerTop = topItemView.getTop();
            }

            // When start refreshing is not allowed, a start request falls through to the end
            // branch if end refreshing is allowed.
            if (start && canRefreshFromStart
                    && refreshMode != AutoRefreshListView.Mode.END)  {
                pendingMode = AutoRefreshListView.Mode.START;
                refreshState = AutoRefreshListView.State.REFRESHING;
                refreshListener.onRefreshFromStart();
            } else if (canRefreshFromEnd
                    && refreshMode != AutoRefreshListView.Mode.START) {
                pendingMode = AutoRefreshListView.Mode.END;
                refreshState = AutoRefreshListView.State.REFRESHING;
                refreshListener.onRefreshFromEnd();
            }

            // If neither branch ran, the state is still RESET, and a START pendingMode hides the
            // header's first child.
            updateHeaderVisibility();
        }
    }

    private void updateHeaderVisibility() {
        // Only START loads show or hide the header's first child; END loads leave it as it is.
        switch (refreshState) {
            case REFRESHING:
                if (pendingMode == AutoRefreshListView.Mode.START) {
                    headerView.getChildAt(0).setVisibility(VISIBLE);
                }
                break;
            case RESET:
                if (pendingMode == AutoRefreshListView.Mode.START) {
                    headerView.getChildAt(0).setVisibility(GONE);
                }
                break;
        }
    }

    public AutoRefreshListView.State getRefreshState() {
        return refreshState;
    }

    /**
     * Sets the state without notifying refreshListener or changing the header, which blocks
     * auto-refresh until finishRefresh.
     */
    public void startRefresh(AutoRefreshListView.Mode mode) {
        refreshState = AutoRefreshListView.State.REFRESHING;
        pendingMode = mode;
    }

    /**
     * Returns to RESET so that idle scrolls can trigger again, then recomputes the flag for the
     * end that was loading.
     */
    public void finishRefresh(int requestCount, int getCount, boolean hasLocalMore) {
        refreshState = AutoRefreshListView.State.RESET;
        updateRefreshFlags(requestCount, getCount);
    }

    private void updateRefreshFlags(int requestCount, int getCount) {
        if (pendingMode == AutoRefreshListView.Mode.START) {
            // getCount() here is the ListView total, while the bare getCount in the next branch is
            // the parameter; with 1 header, no footer and requestCount 20, a total of 21 takes
            // this branch, and the flag stays true only if the getCount argument is also 20.
            if (getCount() == getHeaderViewsCount() + requestCount + getFooterViewsCount()) {
                // the list holds only the newly loaded items.
                canRefreshFromStart = (requestCount == getCount);
            } else {
                // normal state.
                canRefreshFromStart = (requestCount > 0);
            }
        } else {
            // Zero items from an end load turns off any further end refreshes.
            canRefreshFromEnd = (requestCount > 0);
        }

        // The state is now RESET, so after a START load this hides the header's first child.
        updateHeaderVisibility();
    }

    public void setHasMoreLocalMessage(boolean hasMoreLocalMessage) {
        this.hasMoreLocal = hasMoreLocalMessage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled;
        // Below KITKAT, an ArrayIndexOutOfBoundsException from touch handling is caught and the
        // event is reported as unhandled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            try {
                handled = handleTouch(ev);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                handled = false;
            }
        } else {
            handled = handleTouch(ev);
        }
        return handled;
    }

    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetHeaderPadding();
                break;
            case MotionEvent.ACTION_MOVE:
                pullHeader(ev);
                break;
            default:
                break;
        }
        // Every event still reaches ListView, so normal scrolling works alongside the header pull.
        return super.onTouchEvent(ev);
    }

    private void recordTouchDown(MotionEvent ev) {
        int firstVisibleItemPosition = getFirstVisiblePosition();
        // A pull starts only when start refreshing is exhausted and the header or the first row is
        // visible; while touchPulling is set, the first recorded Y is kept.
        if (!canRefreshFromStart
                && firstVisibleItemPosition <= getHeaderViewsCount()
                && !touchPulling) {
            touchPulling = true;
            touchStartY = (int) ev.getY();
        }
    }

    private void pullHeader(MotionEvent ev) {
        // Also called on every move, so a drag that began mid-list starts pulling once it reaches
        // the top.
        recordTouchDown(ev);

        if (!touchPulling) {
            return;
        }

        // Half the downward distance: a 100-pixel drag pads the header by 50, and an upward drag
        // clamps to 0.
        int vOffset = Math.max((int) (ev.getY() - touchStartY), 0) / 2;
        headerView.setPadding(0, vOffset, 0, 0);
    }

    private void resetHeaderPadding() {
        if (touchPulling) {
            // The padding is cleared on up or cancel only if a pull was in progress.
            headerView.setPadding(0, 0, 0, 0);
        }
        touchPulling = false;
    }

}
