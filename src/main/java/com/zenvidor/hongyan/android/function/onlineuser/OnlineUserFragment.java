package com.zenvidor.hongyan.android.function.onlineuser;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.function.voicechat.RoomDetailCallback;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

/**
 * 聊天室的第二页: 房间的在线用户, 切到这一页时刷新
 */
public class OnlineUserFragment extends BaseFragment implements RoomDetailCallback {
    private static final String KEY_ROOM_ID = "room_id";

    private int roomId;
    private RecyclerView recyclerView;
    private OnlineUserAdapter adapter;
    private OnlineUserRequest request;

    public static OnlineUserFragment newInstance(int roomId) {
        OnlineUserFragment fragment = new OnlineUserFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getInt(KEY_ROOM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new OnlineUserAdapter(inflater.getContext());
        adapter.setShowDetail(true);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * 切换到这一页时加载在线用户
     */
    public void onPageShown() {
        loadUsers();
    }

    @Override
    public void onRoomDetail(ChatRoomDetailBean roomDetail) {
        if (roomDetail != null) {
            roomId = roomDetail.getRoom_id();
        }
    }

    private void loadUsers() {
        if (request != null) {
            request.release();
        }
        request = new OnlineUserRequest(new BaseRequest.ResponseCallback<OnlineUserBean>() {
            @Override
            public void onSuccess(OnlineUserBean response) {
                if (adapter != null && response != null) {
                    adapter.setData(response.getData());
                }
            }

            @Override
            public void onLoadError(ApiError error) {
                if (isAdded()) {
                    ToastUtil.showApiMessage(error);
                }
            }
        }, String.valueOf(roomId));
        request.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.release();
        }
    }
}
