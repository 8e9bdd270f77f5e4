/*
 * Builds the recommendation page's top area: a scrolling broadcast-message line and a horizontal
 * list of video-authenticated girls. init inflates the layout, wires the scroll-end callback, and
 * starts the first message fetch and the first girl load. Messages sit in a queue that
 * showNextMessage pops one at a time as each scroll finishes. fetchMessages refills the queue at
 * most every three minutes. The firstLoad and queueEmpty flags decide whether a fetch result
 * starts scrolling at once or waits for the current message to end. Tapping a girl opens her video
 * player by uid.
 */
package com.zenvidor.hongyan.android.function.recommend.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.detail.VideoGirlMediaPlayActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.VideoAuthenticateAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.request.ChatroomHeadlineRequest;
import com.zenvidor.hongyan.android.function.recommend.girl.request.VideoAuthGirlListRequest;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BroadcastMsg;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.VideoAuthenticateGirlBean;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.CommonSlideOffRelativeLayout;
import com.zenvidor.hongyan.android.view.ScrollForeverTextView;

import java.util.List;

public class RecommendationTopPartView extends CommonSlideOffRelativeLayout {

    private TextView titleView;
    private ScrollForeverTextView scrollText;
    private View msgLayout;
    private RelativeLayout msgContent;
    private int viewWidth = 0;
    private RecyclerView recyclerView;

    private VideoAuthenticateAdapter adapter;
    /**
     * Looks up the item at the tapped position and passes its numeric uid as a string; a position
     * with no video is ignored.
     */
    private VideoAuthenticateAdapter.OnItemClickListener itemClickListener = new VideoAuthenticateAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            if (adapter.getVideo(position) != null) {
                int uid = adapter.getVideo(position).getUid();
                VideoGirlMediaPlayActivity.start(getContext(), Integer.toString(uid));
            }
        }
    };

    /**
     * 滚屏消息队列
     */
    private List<BroadcastMsg> messages;
    /**
     * Time of the last successful non-null fetch; 0 lets the first call pass the three-minute
     * throttle.
     */
    private long lastFetchTime = 0l;

    public RecommendationTopPartView(Context context) {
        super(context);
        init(context);
    }

    public RecommendationTopPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendationTopPartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_recommendation_top_part, this, true);
        titleView = (TextView) findViewById(R.id.sprzyh_tv);
        msgLayout = findViewById(R.id.msg_layout);
        msgContent = (RelativeLayout) findViewById(R.id.msg_content);
        scrollText = (ScrollForeverTextView) findViewById(R.id.msg_text);
        scrollText.setOnScrollEndListener(new ScrollForeverTextView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Each finished scroll shows the next message, which is what keeps the banner
                // running.
                showNextMessage();
            }
        });
        refreshMessages();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = (RecyclerView) findViewById(R.id.recylerView_h);
        recyclerView.setLayoutManager(layoutManager);
        // Mode 0 is the linear mode, which gives each item a right gap.
        SpacingItemDecoration decoration = new SpacingItemDecoration(0);
        recyclerView.addItemDecoration(decoration);

        //显示加载到数据
        adapter = new VideoAuthenticateAdapter(context, null);
        adapter.setOnItemClickListener(itemClickListener);
        loadGirls();
    }

    private VideoAuthGirlListRequest girlLoader;

    public void loadGirls() {
        // The request object is built once and reused; later calls only execute it again.
        if (this.girlLoader == null) {
            this.girlLoader = new VideoAuthGirlListRequest(new BaseRequest.ResponseCallback<List<VideoAuthenticateGirlBean>>() {
                @Override
                public void onSuccess(List<VideoAuthenticateGirlBean> videoAuthenticateGirlBeen) {
                    // Null or empty results leave the list and title visibility unchanged.
                    if (videoAuthenticateGirlBeen != null && videoAuthenticateGirlBeen.size() != 0) {
                        adapter.setVideos(videoAuthenticateGirlBeen);
                        adapter.setOnItemClickListener(itemClickListener);
                        recyclerView.setVisibility(VISIBLE);
                        titleView.setVisibility(VISIBLE);
                        recyclerView.setAdapter(adapter);

                    }
                }

                @Override
                public void onFailure(ApiError apiError) {

                }
            });
        }
        // Skips while a load is in flight, so repeated calls do not stack requests.
        if (!girlLoader.isLoading()) {
            girlLoader.execute();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The width is cached once it is known; while the content still measures 0, the next focus
        // change tries again.
        if (viewWidth == 0) {
            viewWidth = msgContent.getWidth();
        }
        scrollText.setMaxViewWidth(viewWidth);
        scrollText.setMinWidth(viewWidth);
        scrollText.setScrollSpeed(3);
    }

    public void refreshMessages() {
        fetchMessages();
    }

    private boolean firstLoad = true;
    private boolean queueEmpty = true;
    private ChatroomHeadlineRequest broadcastLoader;

    private void fetchMessages() {
        // 3分钟以内不再请求数据
        long nowMill = System.currentTimeMillis();
        // 3 * 60 * 1000 = 180000 ms. Example: a call made 100 s after the last successful fetch
        // returns without sending a request.
        if (nowMill - lastFetchTime < 3 * 60 * 1000) {
            return;
        }
        // 获取滚屏消息列表
        if (broadcastLoader == null) {
            broadcastLoader = new ChatroomHeadlineRequest(new BaseRequest.ResponseCallback<List<BroadcastMsg>>() {
                @Override
                public void onSuccess(List<BroadcastMsg> broadcastMsgs) {

                    if (broadcastMsgs != null) {
                        // The new list replaces the queue, dropping messages not yet shown;
                        // lastFetchTime advances only when a list came back.
                        messages = broadcastMsgs;
                        lastFetchTime = System.currentTimeMillis();
                    }
                    // If a message is still scrolling, its end callback picks up the new list;
                    // otherwise scrolling starts here.
                    if (firstLoad || queueEmpty) {
                        showNextMessage();
                        firstLoad = false;
                    }
                }

                @Override
                public void onFailure(ApiError apiError) {
                }

            });
        }
        if (!broadcastLoader.isLoading()) {
            broadcastLoader.execute();
        }
    }

    private boolean repeatBackground = false;
    private int normalMsgHeight;

    private void showNextMessage() {
        if (messages != null && messages.size() > 0) {
            // 队列剩下5条消息时，重新请求
            if (messages.size() == 5) {
                refreshMessages();
            }
            BroadcastMsg msg = messages.remove(0);
            // 是否是repeat消息
            boolean isRepeatStyle = false;
            if (null != msg.getExt() && msg.getExt().getStyle() == 1) {
                isRepeatStyle = true;
            }

            // The background changes only on a switch between normal and repeat style, so
            // consecutive messages of the same style keep the current layout.
            if (!repeatBackground && isRepeatStyle) {
                repeatBackground = true;
                ViewGroup.LayoutParams params = msgLayout.getLayoutParams();
                // Saves the fixed height so that switching back to normal style can restore it.
                normalMsgHeight = params.height;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgLayout.setBackgroundResource(R.drawable.recommend_msg_bg_repeat);
                msgLayout.setLayoutParams(params);
            } else if (repeatBackground && !isRepeatStyle) {
                repeatBackground = false;
                ViewGroup.LayoutParams params = msgLayout.getLayoutParams();
                params.height = normalMsgHeight;
                msgLayout.setBackgroundColor(ResourceUtils.getColor(R.color.transparent_black_fifty_percent));
                msgLayout.setLayoutParams(params);
            }

            scrollText.setContent(Html.fromHtml(msg.getContent()));
            scrollText.startScroll();
            queueEmpty = false;
        } else {
            // Marks the queue empty so the next fetch result starts scrolling right away.
            queueEmpty = true;
        }
    }

}
