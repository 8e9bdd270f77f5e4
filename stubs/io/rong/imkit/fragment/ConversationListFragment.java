// Stand-in for the IM SDK's conversation list fragment (outside SDK, not available here), built
// in code: the store's conversations (top ones first, then the newest), each through the
// provider registered for its type, with their unread counts. The uri's query parameter names
// say which conversation types to list (…/conversationlist?private=false&system=false); without
// any, every type (chat room messages are not kept, so those never show). The list reloads
// when a message is sent or received or a conversation is removed; a tap opens the
// conversation (action VIEW on rong://<package>/conversation/<type>?targetId=…&title=…).
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends UriFragment implements AdapterView.OnItemClickListener {
    protected ListView baseListView;
    protected ConversationListAdapter conversationAdapter;
    protected View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /** Makes baseListView and emptyView; a subclass may make its own (of ListView's kind). */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        baseListView = new ListView(context);
        root.addView(baseListView);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        emptyView = empty;
        root.addView(emptyView);
        return root;
    }

    /** Puts the adapter from createAdapter on baseListView. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        conversationAdapter = createAdapter(view.getContext());
        baseListView.setAdapter(conversationAdapter);
        baseListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConversations();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public ConversationListAdapter createAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    protected void onConversationsLoaded(List<Conversation> conversations) {
        conversationAdapter.removeAll();
        for (Conversation conversation : conversations) {
            conversationAdapter.add(UIConversation.obtain(conversation));
        }
        conversationAdapter.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        loadConversations();
    }

    public void onEventMainThread(Message message) {
        loadConversations();
    }

    public void onEventMainThread(Event.ConversationRemoveEvent event) {
        loadConversations();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation conversation = conversationAdapter.getItem(position - baseListView.getHeaderViewsCount());
        if (conversation == null) {
            return;
        }
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversation.getConversationType().getName())
                .appendQueryParameter("targetId", conversation.getConversationTargetId())
                .appendQueryParameter("title", conversation.getUIConversationTitle()).build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void loadConversations() {
        if (conversationAdapter == null) {
            return;
        }
        List<Conversation.ConversationType> types = new ArrayList<>();
        Uri uri = getUri();
        boolean all = uri == null || uri.getQueryParameterNames().isEmpty();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (all || uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        onConversationsLoaded(types.isEmpty() ? new ArrayList<Conversation>()
                : RongIM.getInstance().getConversationList(types.toArray(new Conversation.ConversationType[0])));
    }
}
