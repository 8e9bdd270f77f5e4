package com.zenvidor.hongyan.android.vest;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.function.message.ImConversationListFragment;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class MessageFragment extends BaseFragment {
    ImConversationListFragment conversationListFragment;
    private boolean visible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongContext.getInstance().getEventBus().register(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_message);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        visible = false;
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        visible = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragement = inflater.inflate(R.layout.fragment_message_checkstatus, container, false);
        // The child fragment is created here, so onHiddenChanged, onStop and onDestroy depend on
        // onCreateView having run.
        initConversationList();
        return fragement;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // When hidden, preloading stops; when shown again, the visible conversations are
            // refreshed.
            conversationListFragment.cancelPreload();
        } else {
            conversationListFragment.refreshVisibleConversations();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper.init();
    }

    private void initConversationList() {
        conversationListFragment = new ImConversationListFragment();
        // The URI's host is the app's own package name.
        String packageName = context.getApplicationInfo().packageName;
        // Private and system conversations are listed without aggregation.
        Uri uri = Uri.parse("rong://" + packageName)
                .buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();
        conversationListFragment.setUri(uri);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content_checkstatus, conversationListFragment);
        // Committed allowing state loss, so adding the child does not throw if the state was
        // already saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Called through the Rong event bus this fragment registered with; only being kicked offline
     * by another client is acted on.
     */
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            conversationListFragment.cancelPreload();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Preloading stops whenever the fragment stops, not only when it is hidden.
        conversationListFragment.cancelPreload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        conversationListFragment.cancelPreload();
        // Unregistering here pairs with the registration in onCreate.
        RongContext.getInstance().getEventBus().unregister(this);
    }
}
