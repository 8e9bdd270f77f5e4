// Stand-in for the IM SDK's chat screen fragment (outside SDK, not available here), built in
// code: the conversation's messages (oldest first, each through its registered provider) above
// the input bar. The conversation comes from the uri (…/conversation/<type>?targetId=…); the
// list reloads from the store when a message of this conversation is sent or received, and
// opening or reloading it marks the conversation read.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;

public class ConversationFragment extends UriFragment implements RongExtension.Owner {
    private static final int PAGE = 50;
    protected RongExtension rongExtension;
    private ListView listView;
    private MessageListAdapter messageAdapter;
    private int firstLoadNewestId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageAdapter = new MessageListAdapter(context);
        listView.setAdapter(messageAdapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rongExtension = new RongExtension(context);
        rongExtension.setFragment(this);
        root.addView(rongExtension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public String getTargetId() {
        Uri uri = getUri();
        return uri == null ? null : uri.getQueryParameter("targetId");
    }

    public Conversation.ConversationType getConversationType() {
        Uri uri = getUri();
        return uri == null ? null : Conversation.ConversationType.fromName(uri.getLastPathSegment());
    }

    public MessageListAdapter getMessageAdapter() {
        return messageAdapter;
    }

    /** The input bar's send button: sends the text as a TextMessage. */
    public void onSendToggleClick(View v, String text) {
        TextMessage content = TextMessage.obtain(text);
        onSendMessage(content);
        RongIM.getInstance().sendMessage(Message.obtain(getTargetId(), getConversationType(), content), null, null,
                (IRongCallback.ISendMessageCallback) null);
    }

    /** Called with each content the input bar is about to send. */
    protected void onSendMessage(MessageContent content) {
    }

    public void onEventMainThread(Message message) {
        if (isThisConversation(message)) {
            loadMessages();
        }
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (isThisConversation(event.getMessage())) {
            loadMessages();
        }
    }

    private boolean isThisConversation(Message message) {
        return message != null && message.getConversationType() == getConversationType()
                && message.getTargetId() != null && message.getTargetId().equals(getTargetId());
    }

    private void loadMessages() {
        final Conversation.ConversationType type = getConversationType();
        final String targetId = getTargetId();
        if (type == null || targetId == null || messageAdapter == null) {
            return;
        }
        RongIM.getInstance().getHistoryMessages(type, targetId, -1, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                messageAdapter.removeAll();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Message message = messages.get(i);
                    UIMessage ui = UIMessage.obtain(message);
                    ui.setIsHistoryMessage(firstLoadNewestId < 0 || message.getMessageId() <= firstLoadNewestId);
                    messageAdapter.add(ui);
                }
                if (firstLoadNewestId < 0) {
                    firstLoadNewestId = messages.isEmpty() ? 0 : messages.get(0).getMessageId();
                }
                messageAdapter.notifyDataSetChanged();
                RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
