package com.zenvidor.hongyan.android.function.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ConnectChangeReceiver;
import com.zenvidor.hongyan.android.db.CallRecordManager;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.detail.BeautyVisitedListActivity;
import com.zenvidor.hongyan.android.function.message.adapter.MessageConversationAdapter;
import com.zenvidor.hongyan.android.function.message.reply.UserInfoPoller;
import com.zenvidor.hongyan.android.function.mine.HoneyFriendActivity;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.view.swipelist.SwipeMenu;
import com.zenvidor.hongyan.android.view.swipelist.SwipeMenuCreator;
import com.zenvidor.hongyan.android.view.swipelist.SwipeMenuItem;
import com.zenvidor.hongyan.android.view.swipelist.SwipeMenuListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImConversationListFragment extends ConversationListFragment {

    private int firstVisibleIndex = 0;
    private int visibleCount = 0;
    private PreferenceHelper prefs;
    private MessageConversationAdapter adapter;
    private SwipeMenuListView listView;
    private UserInfoPoller preloader;
    private CallRecordManager dbManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dbManager = CallRecordManager.getInstance();
        dbManager.syncForUser(AccountManager.getInstance().getAccountInfo().getUid());


        listView = (SwipeMenuListView) baseListView;
        adapter = (MessageConversationAdapter) conversationAdapter;
        preloader = new UserInfoPoller(getContext(), adapter);

        initSwipeMenu();

        initScrollListener();

        setupClickListeners();
    }

    private void setupClickListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedConversations();
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = selectAllButton.isSelected();

                HashMap<String, Boolean> checkedStates = adapter.getCheckedStates();
                // 1000, 1002 and 1003 are system conversations and never get selected
                for (Map.Entry<String, Boolean> entry : checkedStates.entrySet()) {
                    if (entry.getKey().equals("1000") || entry.getKey().equals("1002") || entry.getKey().equals("1003")) {
                        checkedStates.put(entry.getKey(), false);
                    } else {
                        checkedStates.put(entry.getKey(), !isSelected);
                    }
                }
                selectAllButton.setSelected(!isSelected);
                adapter.notifyDataSetChanged();
            }
        });

        clearUnreadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearUnreadMessages();
            }
        });
    }

    private void clearUnreadMessages() {
        HashMap<String, Boolean> checkedIdAndState = adapter.getCheckedStates();
        for (Map.Entry<String, Boolean> entry : checkedIdAndState.entrySet()) {
            if (!entry.getKey().equals("1003") && !entry.getKey().equals("1002") && !entry.getKey().equals("1000")) {
                RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, entry
                        .getKey(), null);
            }
        }

        ((MessageFragment) this.getParentFragment()).setEditing(false);
        this.toggleEditMode();
    }

    private void deleteSelectedConversations() {
        if (!hasDeletableSelection()) {
            ToastUtil.showToast(getString(R.string.str_please_choice_del_beauty));
            return;
        }
        final CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setMessage(getString(R.string.str_sure_delete_choice_message));
        dialog.setOkButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Boolean> checkedIdAndState = adapter.getCheckedStates();
                List<String> deletedIds = new ArrayList<>();
                for (Map.Entry<String, Boolean> entry : checkedIdAndState.entrySet()) {
                    if (entry.getValue() && !entry.getKey().equals("1000") && !entry.getKey().equals("1002") && !entry
                            .getKey().equals("1003")) {
                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, entry
                                .getKey());
                        RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, entry
                                .getKey(), null);
                        deletedIds.add(entry.getKey());
                    }
                }
                if (deletedIds.size() > 0) {
                    for (String deletedId : deletedIds) {
                        adapter.getCheckedStates().remove(deletedId);
                    }
                    deletedIds.clear();
                }

                ((MessageFragment) ImConversationListFragment.this.getParentFragment()).setEditing(false);
                ImConversationListFragment.this.toggleEditMode();
            }
        });
        dialog.setCancelButton(getString(R.string.str_think_about_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing() && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private boolean hasDeletableSelection() {
        for (Map.Entry<String, Boolean> entry : adapter.getCheckedStates().entrySet()) {
            String key = entry.getKey();
            if (!key.equals("1003") && !key.equals("1000") && !key.equals("1002") && entry.getValue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ConversationListAdapter createAdapter(Context context) {
        return new MessageConversationAdapter(context, this);
    }

    private void initScrollListener() {
        baseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Log.i("listView", "SCROLL_STATE_FLING");
                    if (preloader != null) {
                        preloader.stop();
                    }
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    Log.i("listView", "SCROLL_STATE_TOUCH_SCROLL");
                    preloader.stop();
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.i("listView", "SCROLL_STATE_IDLE");
                    List<String> batchReq = new ArrayList<>();
                    for (int i = firstVisibleIndex; i < firstVisibleIndex + visibleCount; i++) {
                        UIConversation conversation = conversationAdapter.getItem(i);
                        if (conversation != null) {
                            batchReq.add(conversation.getConversationTargetId());
                        }
                    }
                    if (preloader != null) {
                        preloader.setUserIds(batchReq);
                        preloader.start(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibleIndex = firstVisibleItem;
                visibleCount = visibleItemCount;
            }
        });
    }

    public void refreshVisibleConversations() {
        baseListView.post(new Runnable() {
            @Override
            public void run() {
                int start = baseListView.getFirstVisiblePosition();
                int end = baseListView.getLastVisiblePosition() + 1;
                int visibleCount = end - start;
                List<String> batchReq = new ArrayList<>();
                for (int i = 0; i < visibleCount; i++) {
                    UIConversation conv = conversationAdapter.getItem(i);
                    if (conv != null && conv.getConversationTargetId() != null) {
                        batchReq.add(conv.getConversationTargetId());
                    }
                }
                if (preloader != null) {
                    preloader.setUserIds(batchReq);
                    preloader.start(true);
                }
            }
        });
    }

    public void cancelPreload() {
        if (preloader != null) {
            preloader.stop();
        }
    }

    private void preloadConversations(List<Conversation> conversations) {
        if (conversations != null) {
            int count = 10;
            if (conversations.size() <= 10) {
                count = conversations.size();
            }
            List<String> batchReq = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                batchReq.add(conversations.get(i).getTargetId());
            }
            if (preloader != null) {
                preloader.setUserIds(batchReq);
                preloader.start(true);
            }
        }
        emptyView.setVisibility(View.GONE);
    }


    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        addDeleteMenuItem(menu);
                        break;

                    case 1:
                        addDeleteMenuItem(menu);
                        break;
                }
            }
        };

        listView.setFromMessageList(true);

        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                UIConversation conversation = conversationAdapter.getItem(position);

                switch (index) {
                    case 0:
                        RongIM.getInstance().removeConversation(conversation.getConversationType(),
                                conversation.getConversationTargetId());

                        RongIM.getInstance().deleteMessages(conversation.getConversationType(),
                                conversation.getConversationTargetId(), null);

                        adapter.getCheckedStates().remove(conversation.getConversationTargetId());
                        conversationAdapter.notifyDataSetChanged();
                        updateSelectAllState();
                        break;
                    case 1:
                        RongIM.getInstance().setConversationToTop(conversation.getConversationType(),
                                conversation.getConversationTargetId(), !conversation.isTop(), new RongIMClient
                                        .ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {

                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode e) {

                                    }
                                });
                        break;
                }
            }
        });
    }

    private void addDeleteMenuItem(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(sfApplication.getAppContext().getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xEC, 0x0E, 0x0E)));
        deleteItem.setWidth(DensityUtils.dpToPx(60.0F));
        deleteItem.setTitle(ResourceUtils.getString(R.string.str_delete));
        deleteItem.setTitleSize(14);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    @Override
    protected void onConversationsLoaded(List<Conversation> conversations) {
        super.onConversationsLoaded(conversations);
        preloadConversations(conversations);
    }

    public void onEventMainThread(ConnectChangeReceiver.NetworkChangeEvent event) {
        if (!event.isConnected()) {
            cancelPreload();
        } else {
            if (preloader != null) {
                preloader.start(false);
            }
        }
    }

    @Override
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        int oldSize = conversationAdapter.getCount();
        super.onEventMainThread(event);
        int newSize = conversationAdapter.getCount();
        if (oldSize != newSize) {
            refreshVisibleConversations();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int index = position - baseListView.getHeaderViewsCount();
        if (index >= 0) {
            UIConversation uiConversation = conversationAdapter.getItem(index);
            Conversation.ConversationType conversationType = uiConversation.getConversationType();

            if (conversationType.equals(Conversation.ConversationType.SYSTEM)) {
                if (uiConversation.getConversationTargetId().equals("1002")) {
                    if (prefs == null) {
                        prefs = PreferenceHelper.getInstance(getActivity(), "preference_im", Context.MODE_PRIVATE);
                    }
                    prefs.putInt("who_see_me_unread_count" + AccountManager.getInstance().getAccountInfo().getUid(), 0);
                    prefs.commit();

                    fetchUnreadCount();

                    BeautyVisitedListActivity.launch(getActivity());
                } else if (uiConversation.getConversationTargetId().equals("1003")) {
                    HoneyFriendActivity.launch(getActivity());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("latestMessageId", uiConversation.getLatestMessageId());
                    intent.putExtra("targetId", uiConversation.getConversationTargetId());
                    intent.setClass(getActivity(), SystemMessageActivity.class);
                    startActivity(intent);
                    conversationAdapter.notifyDataSetChanged();
                }

            } else {

                if (!AccountManager.getInstance().isShenheApproved() && ((MessageFragment) getParentFragment())
                        .isEditing() && !uiConversation.getConversationTargetId().equals("1000")) {
                    String targetId = uiConversation.getConversationTargetId();
                    HashMap<String, Boolean> checkedStateMaps = adapter.getCheckedStates();
                    checkedStateMaps.put(targetId, !checkedStateMaps.get(targetId));
                    adapter.notifyDataSetChanged();
                    updateSelectAllState();
                } else {
                    if (dbManager != null) {
                        dbManager.clearRecord(uiConversation.getConversationTargetId());
                        dbManager.getRecords().remove(uiConversation.getConversationTargetId());
                        dbManager.syncForUser(AccountManager.getInstance().getAccountInfo().getUid());
                    }

                    sfApplication.getInstance().openConversation(getActivity(), conversationType,
                            uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                }
            }
        }
    }

    private void fetchUnreadCount() {
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.SYSTEM};
        RongIM.getInstance().getUnreadCount(conversationTypes, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                RongListenerRegistry.getUnreadCountListenerProxy().onMessageIncreased(integer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public void toggleEditMode() {
        editBar.setVisibility(editBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        updateSelectAllState();
        adapter.notifyDataSetChanged();
    }

    public void updateSelectAllState() {
        if (adapter == null) {
            return;
        }
        HashMap<String, Boolean> checkedState = adapter.getCheckedStates();
        boolean isAllSelected = false;
        if (checkedState.size() > 0) {
            isAllSelected = true;
            for (Map.Entry<String, Boolean> entry : checkedState.entrySet()) {
                if (entry.getKey().equals("1003") || entry.getKey().equals("1002") || entry.getKey().equals("1000")) {
                    continue;
                }

                if (!entry.getValue()) {
                    isAllSelected = false;
                    break;
                }
            }
        }
        selectAllButton.setSelected(isAllSelected);

    }
}
