package com.zenvidor.hongyan.android.function.voip;

/**
 * 通话事件的监听, 由 CallProxy 转发给当前的通话界面.
 * 各方法都有空的默认实现, 实现类只需覆盖关心的事件
 */
public interface CallListener {

    default void onCallState(int state) {
    }

    default void onCallDisconnected(VoipConstants.CallAction action) {
    }

    default void onCallMediaChanged(int mediaState, VoipConstants.CallMediaType mediaType) {
    }

    default void onMessage(String message) {
    }

    default void onCallAnswered() {
    }

    default void onCallAction(VoipConstants.CallAction action) {
    }

    default void onNetReport(int requestId, VoipConstants.CallMediaType netReportType) {
    }

    default void onUserEvent(int userId) {
    }

    default void onOrderCreated(String merchantOrderId) {
    }

    default void onCallFinished() {
    }

    default void onStateChanged(int state) {
    }

    default void onCallStarted(int elapsed, VoipConstants.CallMediaType mediaType) {
    }

    default void onChannelJoined(String channel) {
    }
}
