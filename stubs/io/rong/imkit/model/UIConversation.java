// Stand-in for the IM SDK's conversation row model (outside SDK, not available here).
// A Conversation as the conversation list shows it: its title and portrait come from the user
// info cache, its summary from the provider registered for the latest message's content.
package io.rong.imkit.model;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
    private Conversation.ConversationType conversationType;
    private String conversationTargetId;
    private String title;
    private Uri iconUrl;
    private Spannable conversationContent;
    private MessageContent messageContent;
    private String conversationSenderId;
    private Message.SentStatus sentStatus;
    private long time;
    private int unreadMessageCount;
    private int latestMessageId;
    private boolean top;

    public enum UnreadRemindType {
        REMIND_WITH_COUNTING
    }

    @SuppressWarnings("unchecked")
    public static UIConversation obtain(Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.conversationTargetId = conversation.getTargetId();
        ui.unreadMessageCount = conversation.getUnreadMessageCount();
        ui.top = conversation.isTop();
        RongContext context = RongContext.getInstance();
        UserInfo user = context == null ? null : context.getUserInfoFromCache(conversation.getTargetId());
        ui.title = user != null && user.getName() != null ? user.getName() : conversation.getTargetId();
        ui.iconUrl = user == null ? null : user.getPortraitUri();
        Message latest = conversation.getLatestMessage();
        ui.conversationContent = new SpannableString("");
        if (latest != null) {
            ui.messageContent = latest.getContent();
            ui.conversationSenderId = latest.getSenderUserId();
            ui.sentStatus = latest.getSentStatus();
            ui.time = latest.getSentTime();
            ui.latestMessageId = latest.getMessageId();
            IContainerItemProvider.MessageProvider provider = context == null || latest.getContent() == null
                    ? null : context.getMessageTemplate(latest.getContent().getClass());
            Spannable summary = provider == null ? null : provider.getContentSummary(latest.getContent());
            if (summary != null) {
                ui.conversationContent = summary;
            }
        }
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public Spannable getConversationContent() {
        return conversationContent;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public String getConversationSenderId() {
        return conversationSenderId;
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public long getUIConversationTime() {
        return time;
    }

    public int getUnReadMessageCount() {
        return unreadMessageCount;
    }

    public UnreadRemindType getUnReadType() {
        return UnreadRemindType.REMIND_WITH_COUNTING;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }

    public boolean isTop() {
        return top;
    }

    /** Drafts are not kept here: always none. */
    public String getDraft() {
        return null;
    }
}
