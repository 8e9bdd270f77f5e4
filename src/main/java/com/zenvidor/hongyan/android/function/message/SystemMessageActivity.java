/*
 * Lists the system messages of one SYSTEM conversation. On create it clears the unread state
 * through the listener registry. It then loads up to 500 latest messages through MessageLoader2
 * and keeps only the "HY:onenews" and "HY:multnews" entries, reversing their order. Item clicks
 * pull out an action and an ext string and pass them to the adapter. Messages that arrive later as
 * MessageCarrier events are appended to the same list, and a what-1 handler message prepends a
 * batch through the adapter.
 */
package com.zenvidor.hongyan.android.function.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.common.MessageCarrier;
import com.zenvidor.hongyan.android.function.message.adapter.SystemMessageAdapter;
import com.zenvidor.hongyan.android.function.message.provide.OneSystemMessage;
import com.zenvidor.hongyan.android.function.message.provide.TwoSystemMessage;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.LinkedList;
import java.util.List;

public class SystemMessageActivity extends SystemBarTintActivity {

    private ListView messageListView;
    private SimpleActionBar actionBar;
    /**
     * The same list object is handed to the adapter. It is then changed in place by
     * onEventMainThread, which calls notifyDataSetChanged afterwards.
     */
    private LinkedList<UIMessage> messages;
    private SystemMessageAdapter adapter;
    private String targetId;

    /**
     * The caller passes the conversation's target id. NEW_TASK lets this start from a non-Activity
     * context.
     */
    public static void launch(Context context, String targetId) { start(context, targetId); }

    public static void start(Context context, String targetId) {
        Intent intent = new Intent();
        intent.putExtra("targetId", targetId);
        intent.setClass(context, SystemMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_layout);
        messageListView = (ListView) findViewById(R.id.system_message_lv);
        actionBar = (SimpleActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getResources().getString(R.string.str_system_message));
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        targetId = getIntent().getStringExtra("targetId");
        messages = new LinkedList<>();
        if (RongIM.getInstance() != null) {
            // The result callback does nothing, so the outcome of clearing the unread state is
            // ignored. The registry holds the callback until onDestroy clears it.
            RongListenerRegistry.setResultCallback(new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, targetId,
                        RongListenerRegistry.getResultCallbackProxy());
            }
        }
        // Loads at most the 500 latest messages. On error nothing is shown, and adapter stays
        // null.
        MessageLoader2.getInstance().loadLatestMessages(Conversation.ConversationType.SYSTEM, targetId, 500,
                new RongIMClient.ResultCallback<List<UIMessage>>() {

                    @Override
                    public void onSuccess(List<UIMessage> uiMessages) {

                        for (int i = 0; i < uiMessages.size(); i++) {
                            UIMessage msg = uiMessages.get(i);
                            if (msg.getObjectName().equals("HY:onenews") || msg
                                    .getObjectName
                                            ().equals
                                            ("HY:multnews")) {
                                // addFirst reverses the order received, so a batch [a, b, c] ends
                                // up as [c, b, a].
                                messages.addFirst(msg);
                            }
                        }
                        adapter = new SystemMessageAdapter(messages, SystemMessageActivity.this);
                        messageListView.setAdapter(adapter);
                        // With a single item there is nothing to scroll, so the list jumps to its
                        // last row only when it holds two or more.
                        if (messages.size() >= 2) {
                            // 滚到底部
                            messageListView.setSelection(adapter.getCount() - 1);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIMessage uim = (UIMessage) parent.getItemAtPosition(position);
                String action = null;
                String action_content = null;
                // A multi-news item uses only its first sub-message's action and ext. Any other
                // object name, which onEventMainThread can add because it does not filter, passes
                // two nulls to handleClick.
                if (uim.getObjectName().equals("HY:onenews")) {
                    OneSystemMessage tsm = (OneSystemMessage) uim.getMessage().getContent();
                    action = tsm.getAction();
                    action_content = tsm.getExt();
                } else if (uim.getObjectName().equals("HY:multnews")) {
                    TwoSystemMessage ysm = (TwoSystemMessage) uim.getMessage().getContent();
                    action = ysm.getFirstMessage().getAction();
                    action_content = ysm.getFirstMessage().getExt();
                }
                adapter.handleClick(action, action_content);
            }
        });
    }

    // 收到消息事件时追加到列表底部
    public void onEventMainThread(MessageCarrier messageCarrier) {
        // Wraps the incoming message and appends it at the bottom. Always-scroll transcript mode
        // and stack-from-bottom keep the list pinned to the newest entry.
        UIMessage um = UIMessage.obtain(messageCarrier.getMessage());
        messages.addLast(um);
        adapter.notifyDataSetChanged();
        messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageListView.setStackFromBottom(true);
    }

    /**
     * A what value of 1 carries a List of UIMessage in obj, which is prepended through the
     * adapter. Other what values are ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List<UIMessage> mss = (List<UIMessage>) msg.obj;
                adapter.prependMessages(mss);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the callback stops the registry from holding this activity's anonymous callback
        // after the activity is destroyed.
        RongListenerRegistry.setResultCallback(null);
    }
}
