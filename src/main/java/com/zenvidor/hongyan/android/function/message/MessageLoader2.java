/*
 * A process-wide singleton that fetches a conversation's latest messages from RongIM and turns
 * them into UIMessage objects, rendering emoji in text messages. initialize must run before
 * getInstance, which returns null until then. Calling initialize again replaces the instance.
 * Results are passed through the caller's callback unchanged apart from the conversion.
 */
package com.zenvidor.hongyan.android.function.message;

import android.content.Context;
import android.text.SpannableStringBuilder;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageLoader2 {

    private static Context appContext;
    private static MessageLoader2 instance;

    public static void initialize(Context context) {
        appContext = context;
        instance = new MessageLoader2();
    }

    public static MessageLoader2 getInstance() {
        return instance;
    }

    /**
     * Forwards to RongIM's getLatestMessages with the same type, target and count. A null callback
     * means that both success and error results are dropped.
     */
    public void loadLatestMessages(Conversation.ConversationType conversationType, String targetId,
                                   int count, final RongIMClient.ResultCallback<List<UIMessage>> callback) {
        RongIM.getInstance().getLatestMessages(conversationType, targetId, count,
                new RongIMClient.ResultCallback<List<Message>>() {

                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (callback != null) {
                            callback.onSuccess(toUiMessages(messages));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                });

    }

    /**
     * A null or empty input returns a new empty list, so callers can always iterate the result.
     * Message order is preserved one for one. Text content is copied into a
     * SpannableStringBuilder, and AndroidEmoji.ensure turns it into emoji spans before it is set
     * on the UIMessage.
     */
    private final List<UIMessage> toUiMessages(List<Message> messages) {
        List<UIMessage> messageList = new ArrayList<>();
        if (messages == null || messages.size() == 0) {
            return messageList;
        }

        for (Message message : messages) {
            UIMessage uiMessage = UIMessage.obtain(message);

            // emoticon
            if (message.getContent() instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message.getContent();
                if (textMessage != null && textMessage.getContent() != null) {
                    SpannableStringBuilder spannable =
                            new SpannableStringBuilder(textMessage.getContent());
                    AndroidEmoji.ensure(spannable);
                    uiMessage.setTextMessageContent(spannable);
                }

            }

            messageList.add(uiMessage);

        }

        return messageList;
    }

}
