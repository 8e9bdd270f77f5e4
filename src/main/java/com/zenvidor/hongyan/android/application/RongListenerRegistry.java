/*
 * Gives the IM SDK stable listener objects while letting app code swap the real handler at any
 * time. Each of the five callback kinds has a static slot, filled by a setter, and a proxy created
 * on first request and then cached. The proxy reads the slot on every call. It forwards when a
 * handler is set and otherwise does nothing or returns a default: the unchanged message before
 * send, false after send, and null user info. Replacing or clearing a handler therefore needs no
 * re-registration of the proxy.
 */
package com.zenvidor.hongyan.android.application;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongListenerRegistry {
    private static RongIMClient.ConnectCallback connectCallback;
    private static RongIM.OnReceiveUnreadCountChangedListener unreadCountListener;
    private static RongIM.UserInfoProvider userInfoProvider;
    private static RongIMClient.ResultCallback<Boolean> resultCallback;
    private static RongIM.OnSendMessageListener sendMessageListener;


    /**
     * Each proxy is built on its first get call and then reused. It reads the handler slots above
     * only when it is invoked.
     */
    private static RongIMClient.ConnectCallback connectCallbackProxy;
    private static RongIM.OnReceiveUnreadCountChangedListener unreadCountListenerProxy;
    private static RongIM.UserInfoProvider userInfoProviderProxy;
    private static RongIMClient.ResultCallback<Boolean> resultCallbackProxy;
    private static RongIM.OnSendMessageListener sendMessageListenerProxy;

    /**
     * Passing null makes the result proxy drop both success and error callbacks until a new
     * handler is set.
     */
    public static void setResultCallback(RongIMClient.ResultCallback<Boolean> resultCallback) {
        RongListenerRegistry.resultCallback = resultCallback;
    }

    public static RongIMClient.ResultCallback<Boolean> getResultCallbackProxy() {
        if (resultCallbackProxy == null) {
            resultCallbackProxy = new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(aBoolean);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (resultCallback != null) {
                        resultCallback.onError(errorCode);
                    }
                }
            };
        }
        return resultCallbackProxy;
    }

    public static void setConnectCallback(RongIMClient.ConnectCallback connectCallback) {
        RongListenerRegistry.connectCallback = connectCallback;
    }

    public static void setUnreadCountListener(RongIM.OnReceiveUnreadCountChangedListener unreadCountListener) {
        RongListenerRegistry.unreadCountListener = unreadCountListener;
    }

    public static void setUserInfoProvider(RongIM.UserInfoProvider userInfoProvider) {
        RongListenerRegistry.userInfoProvider = userInfoProvider;
    }

    public static void setSendMessageListener(RongIM.OnSendMessageListener sendMessageListener) {
        RongListenerRegistry.sendMessageListener = sendMessageListener;
    }

    // The names ImConversationActivity uses for the send-listener accessors.
    public static void setSendListener(RongIM.OnSendMessageListener sendMessageListener) { setSendMessageListener(sendMessageListener); }
    public static RongIM.OnSendMessageListener getSendListener() { return getSendMessageListener(); }
    /**
     * Returns the forwarding proxy, whereas getSendListener returns the stored listener, which may
     * be null.
     */
    public static RongIM.OnSendMessageListener getDefaultSendListener() { return getSendMessageListenerProxy(); }

    public static RongIM.OnSendMessageListener getSendMessageListener() {
        return sendMessageListener;
    }

    public static RongIM.OnSendMessageListener getSendMessageListenerProxy() {
        if (sendMessageListenerProxy == null) {
            sendMessageListenerProxy = new RongIM.OnSendMessageListener() {
                @Override
                public Message onSend(Message message) {
                    if (sendMessageListener != null) {
                        return sendMessageListener.onSend(message);
                    }
                    return message;
                }

                @Override
                public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                    if (sendMessageListener != null) {
                        // The listener's answer is returned unchanged. When no listener is set,
                        // the answer is false.
                        return sendMessageListener.onSent(message, sentMessageErrorCode);
                    }
                    return false;
                }
            };
        }
        return sendMessageListenerProxy;
    }

    /**
     * All three outcomes, including a rejected token, go to whichever connectCallback is set at
     * the moment they arrive. Outcomes that arrive while it is null are lost and not replayed
     * later.
     */
    public static RongIMClient.ConnectCallback getConnectCallbackProxy() {
        if (connectCallbackProxy == null) {
            connectCallbackProxy = new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    if (connectCallback != null) {
                        connectCallback.onTokenIncorrect();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    if (connectCallback != null) {
                        connectCallback.onSuccess(s);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (connectCallback != null) {
                        connectCallback.onError(errorCode);
                    }
                }
            };
        }
        return connectCallbackProxy;
    }

    /**
     * Unread-count increases reported while no listener is set are dropped.
     */
    public static RongIM.OnReceiveUnreadCountChangedListener getUnreadCountListenerProxy() {
        if (unreadCountListenerProxy == null) {
            unreadCountListenerProxy = new RongIM.OnReceiveUnreadCountChangedListener() {
                @Override
                public void onMessageIncreased(int i) {
                    if (unreadCountListener != null) {
                        unreadCountListener.onMessageIncreased(i);
                    }
                }
            };
        }
        return unreadCountListenerProxy;
    }

    /**
     * Delegates the lookup to the current provider for each user id, and returns null whenever no
     * provider is set.
     */
    public static RongIM.UserInfoProvider getUserInfoProviderProxy() {
        if (userInfoProviderProxy == null) {
            userInfoProviderProxy = new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String s) {
                    if (userInfoProvider != null) {
                        return userInfoProvider.getUserInfo(s);
                    }
                    return null;
                }
            };
        }
        return userInfoProviderProxy;
    }
}
