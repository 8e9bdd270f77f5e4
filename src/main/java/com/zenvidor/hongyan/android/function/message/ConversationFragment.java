package com.zenvidor.hongyan.android.function.message;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvidor.hongyan.android.function.message.adapter.HongyanMessageAdapter;
import com.zenvidor.hongyan.android.function.message.view.ImAutoRefreshListView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 单聊页：上面是消息列表（按各消息类型注册的模板显示，滑到顶再从本地取更早的消息），
 * 中间是页面给的广告栏，下面是 IM 组件的输入栏。会话由 uri 给出（…/conversation/<type>?targetId=…）。
 */
public class ConversationFragment extends UriFragment implements RongExtension.Owner {

    /**
     * 输入栏下面的扩展面板打开、收起时，告诉页面面板的高度
     */
    public interface ContentPanelListener {
        void onPanelShown(int height);

        void onPanelHidden(int height);
    }

    /**
     * 发消息之前问页面能不能发：type 是消息的类型名（如 RC:TxtMsg），voiceLen 是语音的秒数
     */
    public interface SendChecker {
        boolean canSendMessage(String type, int voiceLen);
    }

    private static final int PAGE = 20;

    protected ImAutoRefreshListView messageList;
    protected RongExtension rongExtension;
    private HongyanMessageAdapter messageAdapter;
    private View advertView;
    private ContentPanelListener contentPanelListener;
    private SendChecker sendChecker;
    // 第一次打开时最新一条的 id：它和更早的都是历史消息
    private int firstLoadNewestId = -1;

    public void setAdvertView(View advertView) {
        this.advertView = advertView;
    }

    public void setContentPanelListener(ContentPanelListener listener) {
        this.contentPanelListener = listener;
    }

    public void setSendChecker(SendChecker checker) {
        this.sendChecker = checker;
    }

    public HongyanMessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public String getTargetId() {
        Uri uri = getUri();
        return uri == null ? null : uri.getQueryParameter("targetId");
    }

    @Override
    public Conversation.ConversationType getConversationType() {
        Uri uri = getUri();
        return uri == null ? null : Conversation.ConversationType.fromName(uri.getLastPathSegment());
    }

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

        messageList = new ImAutoRefreshListView(context);
        messageList.setDivider(null);
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        messageList.setMode(AutoRefreshListView.Mode.START);
        messageAdapter = new HongyanMessageAdapter(context);
        messageList.setAdapter(messageAdapter);
        messageList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                loadOlderMessages();
            }

            @Override
            public void onRefreshFromEnd() {
                // 最新的消息一直在列表里
                messageList.finishRefresh(0, 0, false);
            }
        });
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (advertView != null) {
            if (advertView.getParent() != null) {
                ((ViewGroup) advertView.getParent()).removeView(advertView);
            }
            root.addView(advertView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        rongExtension = new RongExtension(context);
        rongExtension.setFragment(this);
        // 输入栏变高是扩展面板打开了，变矮是收起了（第一次摆放不算）
        rongExtension.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                int oldHeight = oldBottom - oldTop;
                if (contentPanelListener == null || oldHeight == 0 || height == oldHeight) {
                    return;
                }
                if (height > oldHeight) {
                    contentPanelListener.onPanelShown(height - oldHeight);
                } else {
                    contentPanelListener.onPanelHidden(oldHeight - height);
                }
            }
        });
        root.addView(rongExtension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadMessages();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 列表里有没有更早的本地消息，子类交给自己的列表
     */
    protected void setHasMoreLocalMessage(boolean haveLocalMessage) {
    }

    /**
     * 每条消息发出之前调用
     */
    protected void onSendMessage(MessageContent content) {
    }

    /**
     * 选好的图片（uri 和序号），isOrig 为发原图：一张一条图片消息发出去
     */
    public void onImageResult(LinkedHashMap<String, Integer> selectedImages, boolean isOrig) {
        List<Uri> imageList = new ArrayList<>();
        for (String url : selectedImages.keySet()) {
            imageList.add(Uri.parse(url));
        }
        SendImageManager.getInstance().sendImages(getConversationType(), getTargetId(), imageList, isOrig);
    }

    /**
     * 输入栏的发送键：页面允许时把文字作为文本消息发出去，不允许时文字留在输入框里
     */
    @Override
    public void onSendToggleClick(View v, String text) {
        TextMessage content = TextMessage.obtain(text);
        Message message = Message.obtain(getTargetId(), getConversationType(), content);
        if (sendChecker != null && !sendChecker.canSendMessage(message.getObjectName(), 0)) {
            rongExtension.getInputEditText().setText(text);
            return;
        }
        onSendMessage(content);
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
    }

    public void onEventMainThread(Message message) {
        if (isThisConversation(message)) {
            reloadMessages();
        }
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (isThisConversation(event.getMessage())) {
            reloadMessages();
        }
    }

    private boolean isThisConversation(Message message) {
        return message != null && message.getConversationType() == getConversationType()
                && message.getTargetId() != null && message.getTargetId().equals(getTargetId());
    }

    /**
     * 从本地重新取列表里这一段（最早那条到最新），新发的、新收到的和状态变了的都跟着更新，并把会话标为已读
     */
    private void reloadMessages() {
        final Conversation.ConversationType type = getConversationType();
        final String targetId = getTargetId();
        if (type == null || targetId == null || messageAdapter == null) {
            return;
        }
        final int shown = messageAdapter.getCount();
        final int oldestShownId = shown > 0 ? ((UIMessage) messageAdapter.getItem(0)).getMessageId() : -1;
        RongIM.getInstance().getHistoryMessages(type, targetId, -1, shown + PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messageAdapter == null) {
                    return;
                }
                boolean firstLoad = firstLoadNewestId < 0;
                if (firstLoad) {
                    firstLoadNewestId = messages.isEmpty() ? 0 : messages.get(0).getMessageId();
                    setHasMoreLocalMessage(messages.size() == shown + PAGE);
                }
                messageAdapter.removeAll();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Message message = messages.get(i);
                    if (oldestShownId < 0 || message.getMessageId() >= oldestShownId) {
                        messageAdapter.add(toUiMessage(message));
                    }
                }
                messageAdapter.notifyDataSetChanged();
                if (firstLoad) {
                    messageList.setSelection(messageList.getHeaderViewsCount() + messageAdapter.getCount() - 1);
                }
                RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 列表滑到顶：取列表最早那条之前的一页，放到列表前面，停在原来看的位置
     */
    private void loadOlderMessages() {
        Conversation.ConversationType type = getConversationType();
        String targetId = getTargetId();
        if (type == null || targetId == null || messageAdapter.getCount() == 0) {
            messageList.finishRefresh(0, 0, false);
            return;
        }
        int oldestId = ((UIMessage) messageAdapter.getItem(0)).getMessageId();
        RongIM.getInstance().getHistoryMessages(type, targetId, oldestId, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> older) {
                if (messageAdapter == null) {
                    return;
                }
                List<Object> shown = new ArrayList<>();
                for (int i = 0; i < messageAdapter.getCount(); i++) {
                    shown.add(messageAdapter.getItem(i));
                }
                messageAdapter.removeAll();
                for (int i = older.size() - 1; i >= 0; i--) {
                    messageAdapter.add(toUiMessage(older.get(i)));
                }
                for (Object item : shown) {
                    messageAdapter.add(item);
                }
                messageAdapter.notifyDataSetChanged();
                boolean hasMore = older.size() == PAGE;
                messageList.finishRefresh(older.size(), older.size(), hasMore);
                setHasMoreLocalMessage(hasMore);
                messageList.setSelection(messageList.getHeaderViewsCount() + older.size());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                messageList.finishRefresh(0, 0, false);
            }
        });
    }

    private UIMessage toUiMessage(Message message) {
        UIMessage ui = UIMessage.obtain(message);
        ui.setIsHistoryMessage(message.getMessageId() <= firstLoadNewestId);
        return ui;
    }
}
