// Stand-in for the IM SDK's client (outside SDK, not available here).
// A small in-process IM: one store of conversations (keyed by type + target id) and their
// messages (id, direction, sent status, sent/received time, read or not), kept in memory.
//
// Who is connected: there is no IM server here to resolve a token, so the token string itself
// identifies the user: connect(token, callback) succeeds with the user id that equals the token
// (trimmed), and an empty token is reported as incorrect. (The app hands over only the token it
// got from its own server; a token equal to the account's uid makes the two agree.)
//
// Sending stores the message (when its @MessageTag flag says it is kept; chat room messages are
// never kept), marks it sent and calls back on the main thread. A message addressed to the
// connected user (private conversation whose target is that user) is then delivered back as a
// received message: its content goes through encode() and the registered type's (byte[])
// constructor, it counts as unread when its flag says so, and the receive listeners get it.
// receiveMessage plays the other user's part: what they send to the connected user arrives the same way.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final RongIMClient instance = new RongIMClient();

    public enum ErrorCode {
        UNKNOWN, NOT_CONNECTED, PARAMETER_ERROR
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** Reports the sent message's id. */
    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    /**
     * onSuccess gets the connected user's id. Callers override either onSuccess(String) or
     * onSuccess(Object); the client calls onSuccess(String), which hands on to onSuccess(Object)
     * unless it is overridden.
     */
    public abstract static class ConnectCallback {
        public void onSuccess(String userId) {
            onSuccess((Object) userId);
        }

        public void onSuccess(Object userId) {
        }

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTING, CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        /** left: how many received messages are still waiting to be handed over (0 here). */
        boolean onReceived(Message message, int left);
    }

    private final Object lock = new Object();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Set<Integer> unreadIds = new HashSet<>();
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private final List<OnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private ConnectionStatusListener statusListener;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;
    private Handler mainHandler;

    public static RongIMClient getInstance() {
        return instance;
    }

    // ---- connection ----

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = instance;
        if (token == null || TextUtils.isEmpty(token.trim())) {
            client.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return client;
        }
        final String userId = token.trim();
        synchronized (client.lock) {
            client.currentUserId = userId;
        }
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        client.post(new Runnable() {
            @Override
            public void run() {
                client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
        return client;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
        synchronized (lock) {
            currentUserId = null;
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        instance.statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        if (listener != null && !instance.receiveListeners.contains(listener)) {
            instance.receiveListeners.add(listener);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        ConnectionStatusListener listener = statusListener;
        if (listener != null) {
            listener.onChanged(newStatus);
        }
    }

    private boolean isConnected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    // ---- message types ----

    /** Reads the type's @MessageTag; a type without one is not registered. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            Log.e(TAG, "registerMessageType: " + type.getName() + " has no @MessageTag");
            return;
        }
        synchronized (instance.lock) {
            instance.messageTypes.put(tag.value(), type);
        }
    }

    private static int flagOf(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.NONE : tag.flag();
    }

    private static boolean isKept(Message message) {
        return message.getConversationType() != Conversation.ConversationType.CHATROOM
                && (flagOf(message.getContent()) & MessageTag.ISPERSISTED) != 0;
    }

    /** The content rebuilt from its encoded bytes by the registered type, or the same content. */
    private MessageContent decodeCopy(String objectName, MessageContent content) {
        try {
            byte[] data = content.encode();
            Class<? extends MessageContent> type;
            synchronized (lock) {
                type = messageTypes.get(objectName);
            }
            if (data == null) {
                return content;
            }
            Constructor<? extends MessageContent> constructor =
                    (type != null ? type : content.getClass()).getDeclaredConstructor(byte[].class);
            constructor.setAccessible(true);
            return constructor.newInstance((Object) data);
        } catch (Exception e) {
            Log.e(TAG, "could not decode " + objectName + ": " + e);
            return content;
        }
    }

    // ---- sending and storing ----

    public Message sendMessage(final Message message, String pushContent, String pushData,
                               final IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getConversationType() == null || TextUtils.isEmpty(message.getTargetId())
                || message.getContent() == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(message, ErrorCode.PARAMETER_ERROR);
                    }
                }
            });
            return message;
        }
        final boolean connected = isConnected();
        message.setSenderUserId(currentUserId);
        message.setObjectName(message.getObjectName());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(connected ? Message.SentStatus.SENDING : Message.SentStatus.FAILED);
        if (isKept(message)) {
            store(message, false);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(message);
                }
                if (!connected) {
                    if (callback != null) {
                        callback.onError(message, ErrorCode.NOT_CONNECTED);
                    }
                    return;
                }
                message.setSentStatus(Message.SentStatus.SENT);
                if (callback != null) {
                    callback.onSuccess(message);
                }
                if (message.getConversationType() == Conversation.ConversationType.PRIVATE
                        && message.getTargetId().equals(currentUserId)) {
                    deliver(message);
                }
            }
        });
        return message;
    }

    /**
     * The other side of a one-to-one chat (there is no IM server here to carry it): a message that
     * user senderUserId sent to the connected user arrives as a pushed one would, on the main thread.
     */
    public void receiveMessage(String senderUserId, MessageContent content) {
        final Message sent = Message.obtain(currentUserId, Conversation.ConversationType.PRIVATE, content);
        sent.setSenderUserId(senderUserId);
        sent.setObjectName(sent.getObjectName());
        sent.setSentTime(System.currentTimeMillis());
        post(new Runnable() {
            @Override
            public void run() {
                deliver(sent);
            }
        });
    }

    /** Hands a message sent to the connected user back to that user as a received one. */
    private void deliver(Message sent) {
        Message received = new Message();
        received.setConversationType(sent.getConversationType());
        received.setTargetId(sent.getSenderUserId());
        received.setSenderUserId(sent.getSenderUserId());
        received.setObjectName(sent.getObjectName());
        received.setContent(decodeCopy(sent.getObjectName(), sent.getContent()));
        received.setMessageDirection(Message.MessageDirection.RECEIVE);
        received.setSentStatus(Message.SentStatus.SENT);
        received.setSentTime(sent.getSentTime());
        received.setReceivedTime(System.currentTimeMillis());
        if (isKept(received)) {
            store(received, (flagOf(received.getContent()) & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED);
        }
        for (OnReceiveMessageListener listener : receiveListeners) {
            listener.onReceived(received, 0);
        }
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, final ResultCallback<Message> callback) {
        final Message message = Message.obtain(targetId, type, content);
        boolean outgoing = senderUserId != null && senderUserId.equals(currentUserId);
        message.setSenderUserId(senderUserId);
        message.setObjectName(message.getObjectName());
        message.setMessageDirection(outgoing ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        insert(message, !outgoing, callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, final ResultCallback<Message> callback) {
        final Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(currentUserId);
        message.setObjectName(message.getObjectName());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(sentStatus);
        insert(message, false, callback);
    }

    private void insert(final Message message, boolean received, final ResultCallback<Message> callback) {
        long now = System.currentTimeMillis();
        message.setSentTime(now);
        message.setReceivedTime(now);
        if (isKept(message)) {
            store(message, received && (flagOf(message.getContent()) & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    private void store(Message message, boolean unread) {
        synchronized (lock) {
            message.setMessageId(nextMessageId++);
            messages.add(message);
            if (unread) {
                unreadIds.add(message.getMessageId());
            }
            String key = key(message.getConversationType(), message.getTargetId());
            if (!conversations.containsKey(key)) {
                conversations.put(key, new Conversation(message.getConversationType(), message.getTargetId()));
            }
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private static boolean inConversation(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && m.getTargetId().equals(targetId);
    }

    /** Sends nothing anywhere: no other side listens in this process. */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, final OperationCallback callback) {
        final boolean connected = isConnected() && !TextUtils.isEmpty(chatRoomId);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (connected) {
                    callback.onSuccess();
                } else {
                    callback.onError(isConnected() ? ErrorCode.PARAMETER_ERROR : ErrorCode.NOT_CONNECTED);
                }
            }
        });
    }

    // ---- reading the store ----

    /** Newest first, at most count, older than oldestMessageId unless that is -1 (or 0). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   final ResultCallback<List<Message>> callback) {
        final List<Message> result = new ArrayList<>();
        synchronized (lock) {
            for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
                Message m = messages.get(i);
                if (inConversation(m, type, targetId) && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) {
                    result.add(m);
                }
            }
        }
        succeed(callback, result);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    /** Top conversations first, then the newest latest message first (all types when none given). */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        synchronized (lock) {
            for (Conversation stored : conversations.values()) {
                if (types == null || types.length == 0 || Arrays.asList(types).contains(stored.getConversationType())) {
                    result.add(snapshot(stored));
                }
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(timeOf(b), timeOf(a));
            }
        });
        return result;
    }

    private static long timeOf(Conversation c) {
        return c.getLatestMessage() == null ? 0 : c.getLatestMessage().getSentTime();
    }

    /** A copy of a stored conversation with its latest message and unread count worked out. */
    private Conversation snapshot(Conversation stored) {
        Conversation copy = new Conversation(stored.getConversationType(), stored.getTargetId());
        copy.setTop(stored.isTop());
        int unread = 0;
        for (Message m : messages) {
            if (inConversation(m, stored.getConversationType(), stored.getTargetId())) {
                copy.setLatestMessage(m);
                if (unreadIds.contains(m.getMessageId())) {
                    unread++;
                }
            }
        }
        copy.setUnreadMessageCount(unread);
        return copy;
    }

    public void getUnreadCount(Conversation.ConversationType[] types, ResultCallback<Integer> callback) {
        int total = 0;
        synchronized (lock) {
            for (Conversation stored : conversations.values()) {
                if (types == null || types.length == 0 || Arrays.asList(types).contains(stored.getConversationType())) {
                    total += snapshot(stored).getUnreadMessageCount();
                }
            }
        }
        succeed(callback, total);
    }

    // ---- changing the store ----

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        synchronized (lock) {
            for (Message m : messages) {
                if (inConversation(m, type, targetId)) {
                    unreadIds.remove(m.getMessageId());
                }
            }
        }
        succeed(callback, true);
    }

    /** Takes the conversation off the list; its messages stay and a new one brings it back. */
    public boolean removeConversation(Conversation.ConversationType type, String targetId,
                                      ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (lock) {
            removed = conversations.remove(key(type, targetId)) != null;
        }
        succeed(callback, removed);
        return removed;
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (lock) {
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                Message m = it.next();
                if (inConversation(m, type, targetId)) {
                    unreadIds.remove(m.getMessageId());
                    it.remove();
                }
            }
        }
        succeed(callback, true);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        if (messageIds == null || messageIds.length == 0) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        Set<Integer> ids = new HashSet<>();
        for (int id : messageIds) {
            ids.add(id);
        }
        synchronized (lock) {
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                Message m = it.next();
                if (ids.contains(m.getMessageId())) {
                    unreadIds.remove(m.getMessageId());
                    it.remove();
                }
            }
        }
        succeed(callback, true);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (lock) {
            Conversation stored = conversations.get(key(type, targetId));
            found = stored != null;
            if (found) {
                stored.setTop(isTop);
            }
        }
        succeed(callback, found);
    }

    // ---- callbacks on the main thread ----

    private void post(Runnable runnable) {
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    private <T> void succeed(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    private <T> void fail(final ResultCallback<T> callback, final ErrorCode errorCode) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errorCode);
                }
            });
        }
    }
}
