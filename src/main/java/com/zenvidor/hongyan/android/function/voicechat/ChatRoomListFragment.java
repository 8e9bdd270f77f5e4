/*
 * Shows the room list for one tag, whose id comes in through the fragment arguments. onViewCreated
 * sets up the recycler view and the pull-to-refresh layout, then builds a single
 * GetRoomListRequest bound to that tag id and runs it. Pulling down re-executes that same request
 * object. Results go straight to the adapter; an empty result is replaced by a single placeholder
 * entry that carries the tag id. Both success and failure end the refresh indicator 300ms later
 * through setRefreshing.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.function.voicechat.adapter.VoiceChatRoomAdapter;
import com.zenvidor.hongyan.android.function.voicechat.bean.VoiceChatRoomBean;
import com.zenvidor.hongyan.android.function.voicechat.request.GetRoomListRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class ChatRoomListFragment extends BaseFragment {
    private LoadMoreRecyclerView recyclerView;
    private VoiceChatRoomAdapter adapter;
    private CustomPtrFrameLayout refreshLayout;
    private LinearLayoutManager layoutManager;

    private GetRoomListRequest roomListRequest;

    /**
     * The id is stored under "tag_id" and read back in onViewCreated, so instances must be created
     * here. VoiceChatFragment passes -1 for its prepended first tab.
     */
    public static ChatRoomListFragment newInstance(int tagId) {
        ChatRoomListFragment fragment = new ChatRoomListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_id", tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_room_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // getArguments is non-null only when the fragment came from newInstance.
        loadRoomList(getArguments().getInt("tag_id"));
    }

    private void initViews(View view) {
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerview_room);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VoiceChatRoomAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.initLoadMore();

        refreshLayout = (CustomPtrFrameLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.disableWhenHorizontalMove(true);
        initPullToRefresh();
    }

    private void loadRoomList(final int tagId) {
        // The callback captures tagId, so every later refresh through this same request still
        // targets the same tag.
        roomListRequest = new GetRoomListRequest(tagId, new BaseRequest.ResponseCallback<List<VoiceChatRoomBean>>() {
            @Override
            public void onSuccess(List<VoiceChatRoomBean> roomBeans) {
                showRooms(roomBeans, tagId);
                // Success passes true and failure passes false on to setRefreshStatu; either way
                // refreshComplete follows.
                setRefreshing(true);
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.show(error.getMessage());
                setRefreshing(false);
            }
        });

        // The request was built just above, so this guard only matters if construction itself
        // starts loading.
        if (!roomListRequest.isLoading()) {
            roomListRequest.execute();
        }
    }

    private void showRooms(List<VoiceChatRoomBean> rooms, int tagId) {
        // An empty result becomes a one-row list whose bean is flagged as a placeholder and tagged
        // with tagId. This adds to the list received, so that list must be mutable.
        if (rooms.size() == 0) {
            VoiceChatRoomBean bean = new VoiceChatRoomBean();
            bean.setPlaceholder(true);
            bean.setTag_id(tagId);
            rooms.add(bean);
        }
        adapter.setData(rooms);
    }

    private void initPullToRefresh() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Null until loadRoomList has run; a pull while a load is in flight is ignored,
                // not queued.
                if (roomListRequest != null && !roomListRequest.isLoading()) {
                    roomListRequest.execute();
                }
            }
        });
    }

    /**
     * Sets the status at once and hides the refresh header 300ms later.
     */
    private void setRefreshing(boolean isPullToRefresh) {
        refreshLayout.setRefreshStatu(isPullToRefresh);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 300L);
    }


    /**
     * These lifecycle overrides only delegate to BaseFragment and add no behaviour.
     */
    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    protected String getTitle() {
        return super.getTitle();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
