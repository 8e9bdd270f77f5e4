/*
 * Shows a pull-to-refresh, load-more list of chat entries fetched by a CanTakeRequest, and opens a
 * detail screen or starts a voice or video call from row clicks. initViews builds the view once,
 * wires the adapter and handlers, and starts the first load. Pull-down refresh, scrolling to the
 * end and BuyPlaceholder events all go through loadChatList, which creates one shared request
 * lazily and ignores calls while it is loading. The request callback feeds results into the
 * adapter, sets the adapter state from hasMore, and closes the refresh header after a short delay.
 */
package com.zenvidor.hongyan.android.function.recommend;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.function.buy.BuyPlaceholder;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.ChatListAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.ChatListBean;
import com.zenvidor.hongyan.android.function.recommend.girl.request.CanTakeRequest;
import com.zenvidor.hongyan.android.function.recommend.view.SpacingItemDecoration;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class ChatListFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the layout is inflated and initViews runs only once per
     * fragment instance, and loaded data survives view recreation.
     */
    private View rootView;
    private CustomPtrFrameLayout refreshLayout ;
    private RelativeLayout loadingLayout ;
    private LoadMoreRecyclerView recyclerView ;
    private ChatListAdapter chatListAdapter ;
    /**
     * Created on the first loadChatList call and reused afterwards; its isLoading and hasMore
     * results decide every later load.
     */
    private CanTakeRequest chatDataLoader ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts until onDestroy, so BuyPlaceholder events reach onEventMainThread
        // even while the view is not shown.
        sfApplication.registerEventBus(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent; the same view object is returned on later calls instead
            // of a fresh one.
            rootView = inflater.inflate(R.layout.fragment_chatlist, null);
            initViews();
        }

        return rootView;
    }

    private void initViews() {
        refreshLayout = (CustomPtrFrameLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Keeps the pull-to-refresh layout from taking over horizontal swipes.
        refreshLayout.disableWhenHorizontalMove(true);

        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recylerView) ;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        chatListAdapter = new ChatListAdapter() ;
        chatListAdapter.setOnItemListener(adapterListener);
        recyclerView.setAdapter(chatListAdapter);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadChatList(false);
            }
        });
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, ResourceUtils
                .getDimensionPixelSize(R.dimen.chatlist_item_line), Color.parseColor("#EEEEEE")));

        initRefreshHandler() ;
        refreshLayout.setVisibility(View.VISIBLE);
        // The first load goes through reload(), so it does not depend on hasMore, which has no
        // page yet.
        loadChatList(true);

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_rl) ;
        // Swallows clicks so they do not reach the views underneath
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void initRefreshHandler() {
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadChatList(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list content can be pulled down, as decided
                // by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
	}

    /**
     * The outcome is passed to the layout right away, but refreshComplete runs 500 ms later.
     */
    private void setRefreshState(final boolean success) {
        refreshLayout.setRefreshStatu(success);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 500);

    }

    /**
     * With isReload true the request restarts through reload(); with false it fetches the next
     * page, setting adapter state 1 first, but only when hasMore is true. Any call made while a
     * request is loading returns without doing anything.
     */
    private void loadChatList(boolean isReload) {
        if (chatDataLoader == null) {
            chatDataLoader = new CanTakeRequest(
                    new BaseRequest.ResponseCallback<List<ChatListBean>>() {
                        @Override
                        public void onSuccess(List<ChatListBean> data) {
                            // On success the adapter gets state 0 when more pages remain and state
                            // 3 when none do, and the list is made visible.
                            chatListAdapter.setData(data);
                            if (chatDataLoader.hasMore()) {
                                chatListAdapter.setState(0);
                            } else {
                                chatListAdapter.setState(3);
                            }
                            setRefreshState(true);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(ApiError errorData) {
                            // setData is not called on failure, so the list keeps whatever it
                            // showed before; the adapter gets state 2.
                            setRefreshState(false);
                            chatListAdapter.setState(2);
                        }
                    });
        }

        if (chatDataLoader.isLoading()) {
            return;
        }
        if (isReload) {
            chatDataLoader.reload();
        } else {
            if (chatDataLoader.hasMore()) {
                chatListAdapter.setState(1);
                chatDataLoader.loadMore();
            }
        }
    }

    /**
     * Set as a field initializer, so it already exists when initViews passes it to the adapter.
     */
    private ChatListAdapter.ChatItemListener adapterListener = new ChatListAdapter.ChatItemListener() {

        @Override
        public void onItemClick(View view, int position) {
            // Rows that have no bean at that position are ignored.
            if (chatListAdapter.getItem(position) == null) {
                return;
            }
            GirlDetailActivity.start(context, String.valueOf(
                    chatListAdapter.getItem(position).getId()));
        }

        @Override
        public void onChatClick(int chatType, ChatListBean chatListBean) {
            // chatType 1 starts a video call and 0 a non-video call; any other value does nothing.
            if (chatType == 1) {
                startChat(String.valueOf(chatListBean.getId()),true);
            }else if (chatType == 0) {
                startChat(String.valueOf(chatListBean.getId()),false);
            }

        }
    };

    /**
     * The target id is sent as a string; chat_type is 1 for video and 0 otherwise, and source 3
     * and request code 37 are passed to CallLauncher unchanged.
     */
    private void startChat(String uid, boolean isVideo) {
        VoipBean bean = new VoipBean();
        bean.setTarget_uid(uid);
        if (isVideo) {
            bean.setChat_type(1);
        } else {
            bean.setChat_type(0);
        }
        bean.setSource(3);
        CallLauncher.startCall(getActivity(),bean, 37);
    }

    /**
     * Any BuyPlaceholder event triggers a full reload on the main thread, unless a load is already
     * running.
     */
    public void onEventMainThread(BuyPlaceholder placeHolder) {
        loadChatList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sfApplication.unregisterEventBus(this);
    }
}
