/*
 * Shows the recommendation grid with pull-to-refresh and load-more, plus a scrolling headline
 * banner for accounts where isShenheApproved is false. Grid data comes from the shared
 * RecommendManager. loadData asks it to refresh, and its callbacks onBeautyItemsLoaded and onError
 * push items and a load state into the adapter and end the refresh animation. Headlines run on a
 * separate loop. requestHeadlines fetches a batch at most once per refreshInterval, and
 * showNextMsg pops one message per scroll cycle. When the queue runs low or empty, showNextMsg
 * asks for more through loadHeadlineIfGuest. A main-thread event bus callback redraws the adapter,
 * and the Handler drives delayed headline fetches until onDestroy clears it.
 */
package com.zenvidor.hongyan.android.function.recommend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.GirlRecommendAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BroadcastMsg;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.RecomdAskAdapterNotifyChangeEvent;
import com.zenvidor.hongyan.android.function.recommend.girl.request.ChatroomHeadlineRequest;
import com.zenvidor.hongyan.android.function.recommend.view.RecommendationPtrFrameLayput;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;
import com.zenvidor.hongyan.android.view.ScrollForeverTextView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class RecommendationFragment extends BaseFragment implements
        RecommendManager.RecommendListener {

    private View rootView;
    private LinearLayout loadingLayout;
    private RecommendationPtrFrameLayput refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private RelativeLayout loadingRelativeLayout;
    private GirlRecommendAdapter adapter;
    private View msgLayout;
    private ScrollForeverTextView msgTextView;
    /**
     * Queue of headline messages still to show. showNextMsg removes from the front, and a
     * successful fetch replaces the queue only when the new batch is non-empty.
     */
    private List<BroadcastMsg> msgList;
    /**
     * Fixed pixel height of the banner in its collapsed style. It is restored when a plain message
     * follows an expanded one.
     */
    private int msgBroadcastHeight;

    /**
     * Opens the detail screen for the tapped item, passing its numeric id as a string. Positions
     * for which the adapter returns null are ignored.
     */
    private GirlRecommendAdapter.OnItemClickListener itemClickListener = new GirlRecommendAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (adapter.getItem(position) != null) {
                GirlDetailActivity.start(context, String.valueOf(adapter.getItem(position).getId()));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pairs with unregisterEventBus in onDestroy, so events keep arriving while only the view
        // is torn down and rebuilt.
        sfApplication.registerEventBus(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initViews runs once per fragment
        // instance. Registration and the initial load still happen on every call, matched by
        // unregister in onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommendation, null);
            initViews();
        }
        RecommendManager.getInstance().register(this);
        loadData(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RecommendManager.getInstance().unregister(this);
    }

    private void initPtr() {
        // The pull gesture is allowed only when the content cannot scroll further up. A refresh
        // reloads from the first page and resets the adapter's top section.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
                adapter.refreshTopPart();
            }
        });
    }

    private void stopRefresh(boolean success) {
        // Shows the success or failure state first and completes the refresh 300 ms later, so the
        // status stays visible briefly before the header retracts.
        refreshLayout.setRefreshStatu(success);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 300);
    }

    private void initViews() {
        refreshLayout = (RecommendationPtrFrameLayput) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshEnabled(true);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recylerView_v);
        loadingRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.loading_rl);
        // An empty listener makes the loading overlay consume taps, so they do not reach the list
        // underneath.
        loadingRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        adapter = new GirlRecommendAdapter(this, getActivity());
        adapter.setOnItemClickListener(itemClickListener);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // On a three-column grid, view type 0 takes one span, so three such items sit in a row.
        // Every other type spans all three columns as a full-width row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                }
                return 3;
            }
        });
        recyclerView.addItemDecoration(new RecyclerItemDecoration());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        recyclerView.initScrollObserver();

        initPtr();

        msgBroadcastHeight = getResources().getDimensionPixelSize(R.dimen.msg_broadcast_height_v2);
        msgLayout = rootView.findViewById(R.id.msg_layout);
        msgTextView = (ScrollForeverTextView) rootView.findViewById(R.id.msg_text);
        msgTextView.setOnScrollEndListener(new ScrollForeverTextView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                showNextMsg();
            }
        });

        // The banner text is capped and padded to the screen width minus 51 dp. For example, on a
        // 1080 px screen at density 3 that is 1080 - 153 = 927 px.
        int maxWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(51.0F);
        msgTextView.setMaxViewWidth(maxWidth);
        msgTextView.setMinWidth(maxWidth);

        // Headlines are fetched only for accounts where isShenheApproved is false.
        // loadHeadlineIfGuest repeats the same check for its other callers.
        if (!AccountManager.getInstance().isShenheApproved()) {
            loadHeadlineIfGuest();
        }
    }

    /**
     * True restarts loading from the first page through the manager. False only marks the adapter
     * as loading (state 1) when the manager reports pending data, and no request is made here.
     */
    private void loadData(boolean fromBegin) {
        if (fromBegin) {
            RecommendManager.getInstance().refresh();
        } else {
            if (RecommendManager.getInstance().hasPendingData()) {
                adapter.setLoadState(1);
            }
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();

    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    /**
     * Event bus callback delivered on the main thread. It redraws the adapter from its current
     * data without reloading from the manager.
     */
    public void onEventMainThread(RecomdAskAdapterNotifyChangeEvent event) {
        adapter.refreshData();
    }


    public void loadHeadlineIfGuest() {
        if (!AccountManager.getInstance().isShenheApproved()) {
            requestHeadlines();
        }
    }

    private ChatroomHeadlineRequest headlineRequest;
    /**
     * Time of the last successful headline fetch. Starting at 0 lets the first request go through
     * immediately.
     */
    private long lastRequestTime = 0;
    /**
     * isFirstGetMsg forces the first batch to be shown at once. isStopScroll is true while nothing
     * is scrolling, so a newly arrived batch must restart the banner.
     */
    private boolean isFirstGetMsg = true;
    private boolean isStopScroll = true;
    private boolean msgExpanded = false;
    /**
     * Minimum gap between headline fetches: 60,000 ms, one minute.
     */
    private int refreshInterval = 1 * 60 * 1000;
    private Handler handler = new Handler();

    private void requestHeadlines() {
        // Example: if the last success was 20,000 ms ago, past is 20,000 and the fetch is
        // postponed by 40,000 ms. Removing the old callback first keeps at most one pending timer.
        long past = System.currentTimeMillis() - lastRequestTime;
        // 不到刷新间隔的，取消以前的定时器，重新计时
        if (past < refreshInterval) {
            handler.removeCallbacks(headlineRunnable);
            handler.postDelayed(headlineRunnable, refreshInterval - past);
            Logger.debug("dza", "===requestHeadlineData ===" + (refreshInterval - past));
            return;
        }

        // The request object is built once and reused. The isRunning check below prevents a second
        // fetch while one is in flight.
        if (headlineRequest == null) {
            headlineRequest = new ChatroomHeadlineRequest(new BaseRequest.ResponseCallback<List<BroadcastMsg>>() {
                @Override
                public void onSuccess(List<BroadcastMsg> broadcastMsgs) {
                    lastRequestTime = System.currentTimeMillis();
                    Logger.debug("dza", "===requestHeadlineData onSuccess===");
                    // A null or empty batch leaves the current queue and the banner visibility
                    // unchanged.
                    if (broadcastMsgs != null && broadcastMsgs.size() > 0) {
                        msgLayout.setVisibility(View.VISIBLE);
                        msgList = broadcastMsgs;
                    }

                    // If a message is already scrolling, the new batch waits; showNextMsg picks it
                    // up when that scroll ends.
                    if (isFirstGetMsg || isStopScroll) {
                        Logger.debug("dza", "===requestHeadlineData isFirstGetMsg || isStopScroll===");
                        showNextMsg();
                        isFirstGetMsg = false;
                    }
                    Logger.debug("dza", "===requestHeadlineData isFirstGetMsg || isStopScroll after===");
                }

                @Override
                public void onError(ApiError e) {
                    // On failure lastRequestTime is not updated. When the timer fires a full
                    // interval later, the elapsed-time check therefore lets the retry through.
                    handler.postDelayed(headlineRunnable, refreshInterval);
                }
            });
        }
        if (!headlineRequest.isRunning()) {
            Logger.debug("dza", "===requestHeadlineData get===");
            headlineRequest.execute();
        }
    }

    private Runnable headlineRunnable = new Runnable() {
        @Override
        public void run() {
            requestHeadlines();
        }
    };

    private void showNextMsg() {
        if (msgList != null && msgList.size() > 0) {
            // When five messages remain, a refill is requested ahead of time. The interval check
            // in requestHeadlines may defer it.
            if (msgList.size() == 5) {
                loadHeadlineIfGuest();
            }
            // Removes the front message, so each message in a batch is shown once.
            BroadcastMsg msg = msgList.remove(0);
            // Style 1 in the message extras selects the expanded banner. Anything else, including
            // missing extras, counts as style 0.
            int msgStyle = 0;
            if (msg.getExt() != null && msg.getExt().getStyle() == 1) {
                msgStyle = 1;
            }
            // The layout changes only when the style switches. A style 1 message after a plain one
            // expands the banner to wrap its content with a repeating background. A plain message
            // after an expanded one restores the fixed height and a solid color.
            if (!msgExpanded && msgStyle != 0) {
                msgExpanded = true;
                ViewGroup.LayoutParams lp = msgLayout.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgLayout.setBackgroundResource(R.drawable.recommend_msg_bg_repeat);
                msgLayout.setLayoutParams(lp);
            } else if (msgExpanded && msgStyle == 0) {
                msgExpanded = false;
                ViewGroup.LayoutParams lp = msgLayout.getLayoutParams();
                lp.height = msgBroadcastHeight;
                msgLayout.setBackgroundColor(ResourceUtils.getColor(R.color.transparent_black_fifty_percent));
                msgLayout.setLayoutParams(lp);
            }

            // Content is parsed as HTML before scrolling starts. Setting isStopScroll to false
            // makes an incoming batch wait for this scroll to end.
            msgTextView.setContent(Html.fromHtml(msg.getContent()));
            msgTextView.startScroll();
            isStopScroll = false;
        } else {
            // With the queue empty the banner hides. isStopScroll set to true lets the next
            // successful fetch restart scrolling immediately.
            msgLayout.setVisibility(View.GONE);
            isStopScroll = true;
            // 显示完了以后再获取下一次的跑马灯
            loadHeadlineIfGuest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing all callbacks drops any pending headline timer, so no fetch starts after the
        // fragment is gone. Removing the scroll-end listener stops the text view from calling back
        // into showNextMsg.
        handler.removeCallbacksAndMessages(null);
        sfApplication.unregisterEventBus(this);
        if (msgTextView != null){
            msgTextView.setOnScrollEndListener(null);
        }
    }

    @Override
    public void onBeautyItemsLoaded(List<BeautyItemBean> beauties) {
        // Hides the initial loading view and sets the items. It then marks load state 0 on the
        // first page and 3 otherwise, before ending the refresh as a success.
        loadingLayout.setVisibility(View.GONE);
        adapter.setData(beauties);
        if (RecommendManager.getInstance().isFirstPage()) {
            adapter.setLoadState(0);
        } else {
            adapter.setLoadState(3);
        }
        stopRefresh(true);
    }

    @Override
    public void onError(ApiError error) {
        // Ends the refresh in its failure state and sets load state 2 on the adapter.
        stopRefresh(false);
        adapter.setLoadState(2);
    }

    /**
     * 美女间距
     */
    private class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Two spacing sizes are combined per column. rightSpaceV2 also sets the gap above the week
         * section root and the height of the divider drawn there.
         */
        private int rightSpace = ResourceUtils.getDimenPixelSize(R.dimen.recommend_beautygirl_item_right);
        private int rightSpaceV2 = ResourceUtils.getDimenPixelSize(R.dimen.recommend_beautygirl_item_right_v2);
        private int dividerColor = ResourceUtils.getColor(R.color.new_index_divider);

        private Paint dividerPaint = new Paint();
        private Paint whitePaint;

        public RecyclerItemDecoration() {
            super();
            dividerPaint.setColor(dividerColor);
            whitePaint = new Paint();
            whitePaint.setColor(ResourceUtils.getColor(R.color.white));
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Offsets apply only to item views with id rl_rbi, chosen by column from the adapter
            // position modulo 3, and to ll_week_root, which gets top space.
            int id = view.getId();
            switch (id) {
                case R.id.rl_rbi:

                    int position = parent.getChildAdapterPosition(view);
                    int rpo = position % 3;
                    // Column spacing depends on approval state. When approved, column 0 gets
                    // rightSpace on the left and rightSpaceV2 on the right, column 1 gets
                    // rightSpaceV2 on both sides, and column 2 mirrors column 0. Otherwise,
                    // position 4 (column 1) gets rightSpace on the left and rightSpaceV2 on the
                    // right.
                    if (AccountManager.getInstance().isShenheApproved()) {
                        switch (rpo) {
                            case 0:
                                outRect.left = rightSpace;
                                outRect.right = rightSpaceV2;
                                break;
                            case 1:
                                outRect.left = rightSpaceV2;
                                outRect.right = rightSpaceV2;
                                break;
                            case 2:
                                outRect.left = rightSpaceV2;
                                outRect.right = rightSpace;
                                break;
                        }
                    } else {
                        switch (rpo) {
                            case 0:
                                outRect.left = rightSpaceV2;
                                outRect.right = rightSpace;
                                break;
                            case 1:
                                outRect.left = rightSpace;
                                outRect.right = rightSpaceV2;
                                break;
                            case 2:
                                outRect.left = rightSpaceV2;
                                outRect.right = rightSpaceV2;
                                break;
                        }
                    }
                    break;
                case R.id.ll_week_root:
                    outRect.top = rightSpaceV2;
                    break;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // Fills the area behind each rl_rbi item with white across the full RecyclerView
            // width, so the column gaps appear white. The gap above each ll_week_root, whose
            // height equals its top offset, is painted in the divider color inside the padding.
            int childCount = parent.getChildCount();
            int top, bottom, left, right;
            int paddingLeft = parent.getPaddingLeft();
            int paddingRight = parent.getPaddingRight();
            left = paddingLeft;
            right = parent.getWidth() - paddingRight;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int id = child.getId();
                switch (id) {
                    case R.id.rl_rbi:
                        top = child.getTop();
                        bottom = child.getBottom();
                        c.drawRect(parent.getLeft(), top, parent.getRight(), bottom, whitePaint);
                        break;
                    case R.id.ll_week_root:
                        top = child.getTop() - rightSpaceV2;
                        bottom = child.getTop();
                        c.drawRect(left, top, right, bottom, dividerPaint);
                        break;
                }
            }
        }

    }

}
