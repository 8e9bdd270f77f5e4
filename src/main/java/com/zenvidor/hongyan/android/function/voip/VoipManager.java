package com.zenvidor.hongyan.android.function.voip;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager2;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;

import io.agora.AgoraAPI;
import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * 语音/视频通话和语音聊天室共用的声网引擎: 音视频引擎 (RtcEngine) 和信令 (AgoraAPIOnlySignal),
 * 以及当前这次通话的状态.
 * 引擎的事件交给当前的 VoipCallback (通话界面或聊天室) 和 RtcEventListener (PK),
 * 音量提示交给 VoiceChatManager2.
 */
public class VoipManager {
    private static final String TAG = "VoipManager";
    private static final String AGORA_APP_ID = "YOUR_AGORA_APP_ID";

    private static volatile VoipManager instance;

    /**
     * 引擎事件的回调, 只需覆盖关心的事件
     */
    public interface VoipCallback {
        default void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        }

        default void onJoinChannel(String channel, int uid, int elapsed) {
        }

        // The call controller takes the stats of the call it left under this name.
        default void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            onRtcStats(stats);
        }

        default void onConnectionLost() {
        }

        default void onRemoteEvent(int remoteId, int uid, int broadcaster, int status) {
        }

        default void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        }

        default void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        }

        default void onQualityChanged(int reason, int rxBytes, int txBytes, int duration) {
        }
    }

    /**
     * 频道中其他用户的进出
     */
    public interface RtcEventListener {
        default void onUserJoined(int uid) {
        }

        default void onUserOffline(int uid, int reason) {
        }
    }

    private RtcEngine rtcEngine;
    private AgoraAPIOnlySignal signal;
    private SurfaceView localView;
    private VoipCallback callback;
    private RtcEventListener listener;
    private VoipBean currentCall;

    // 信令已登录
    private boolean signalReady;
    // 已加入信令频道
    private boolean inSignalChannel;
    // 已加入音视频频道
    private boolean joined;

    private boolean inCall;
    private boolean callFlag;
    private boolean callActive;
    private boolean callShowing;
    private boolean callAccepted;
    private boolean connected;
    private boolean connecting;
    private boolean answered;
    private boolean forceClosed;
    private boolean localHangup;
    private boolean callEnded;

    private boolean micMuted;
    private boolean speakerMuted;

    public static VoipManager getInstance() {
        if (instance == null) {
            synchronized (VoipManager.class) {
                if (instance == null) {
                    instance = new VoipManager();
                }
            }
        }
        return instance;
    }

    private VoipManager() {
    }

    /**
     * 创建引擎并登录信令 (AgoraService 启动时在工作线程调用)
     */
    public synchronized void initialize() {
        createEngine();
        if (signal == null) {
            signal = AgoraAPIOnlySignal.getInstance(getContext(), AGORA_APP_ID);
            signal.callbackSet(signalCallBack);
        }
        login();
    }

    /**
     * 信令不在线时重新登录
     */
    public synchronized void reconnect() {
        initialize();
    }

    /**
     * 呼叫标记变化后, 确认信令在线, 以便能收到呼叫
     */
    public synchronized void refreshCallState() {
        if (signal != null && signal.isOnline() != 1) {
            login();
        }
    }

    private void login() {
        AccountInfo account = AccountManager.getInstance().getAccountInfo();
        String uid = account.getUid();
        if (signal == null || TextUtils.isEmpty(uid) || signal.isOnline() == 1) {
            return;
        }
        int numericUid = 0;
        try {
            numericUid = Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            Log.w(TAG, "uid is not numeric: " + uid);
        }
        signal.login(AGORA_APP_ID, uid, account.getAgora_token(), numericUid, "");
    }

    private void createEngine() {
        if (rtcEngine == null) {
            rtcEngine = RtcEngine.create(getContext(), AGORA_APP_ID, engineHandler);
        }
    }

    private Context getContext() {
        return sfApplication.getAppContext();
    }

    public synchronized RtcEngine getRtcEngine() {
        createEngine();
        return rtcEngine;
    }

    /**
     * 本地视频的预览画面, 各通话界面共用一个
     */
    public SurfaceView getLocalView() {
        if (localView == null) {
            localView = RtcEngine.CreateRendererView(getContext());
        }
        return localView;
    }

    public SurfaceView getLocalSurfaceView() {
        return getLocalView();
    }

    // 信令客户端 (未初始化时为 null)

    public AgoraAPIOnlySignal getSignalClient() {
        return signal;
    }

    public AgoraAPIOnlySignal getSignal() {
        return signal;
    }

    public AgoraAPIOnlySignal getChannelClient() {
        return signal;
    }

    public AgoraAPIOnlySignal getEngine() {
        return signal;
    }

    public AgoraAPIOnlySignal getOnlineStatus() {
        return signal;
    }

    public AgoraAPIOnlySignal getUserStatus() {
        return signal;
    }

    public boolean isSignalReady() {
        return signal != null && signalReady;
    }

    public void setCallback(VoipCallback callback) {
        this.callback = callback;
    }

    public void setCallbacks(VoipCallback callback) {
        setCallback(callback);
    }

    public void setVoipCallback(VoipCallback callback) {
        setCallback(callback);
    }

    public void setListener(RtcEventListener listener) {
        this.listener = listener;
    }

    /**
     * 离开音视频频道
     */
    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    // 当前通话

    public void setVoipBean(VoipBean bean) {
        setCurrentCall(bean);
    }

    public void setCurrentCall(VoipBean bean) {
        if (bean != currentCall) {
            callEnded = false;
            localHangup = false;
            forceClosed = false;
        }
        this.currentCall = bean;
    }

    public VoipBean getCurrentCall() {
        return currentCall;
    }

    public VoipBean getCurrentChannel() {
        return currentCall;
    }

    public boolean isInCall() {
        return inCall;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    /**
     * 正在发起呼叫或在通话中
     */
    public boolean isCalling() {
        return callFlag || inCall;
    }

    public void setCallFlag(boolean calling) {
        this.callFlag = calling;
    }

    public void setCallActive(boolean active) {
        this.callActive = active;
    }

    /**
     * 来电弹窗是否正在显示
     */
    public boolean isPopupShowing() {
        return callShowing;
    }

    public void setCallShowing(boolean showing) {
        this.callShowing = showing;
    }

    public void setCallAccepted(boolean accepted) {
        this.callAccepted = accepted;
    }

    /**
     * 来电弹窗关闭
     */
    public void clearCall() {
        callShowing = false;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    /**
     * 接听了对方的邀请
     */
    public boolean isInviteReceived() {
        return answered;
    }

    /**
     * 本次通话是自己发起的
     */
    public boolean isCaller() {
        return currentCall != null && !answered;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        if (connected) {
            connecting = false;
        }
    }

    public boolean isCallConnected() {
        return connected;
    }

    public boolean isJoined() {
        return joined;
    }

    public boolean isInChannel() {
        return joined;
    }

    /**
     * 已加入音视频频道: 离开后由引擎的 onLeaveChannel 结束通话界面
     */
    public boolean isInCallChannel() {
        return joined;
    }

    public void setForceClosed(boolean forceClosed) {
        this.forceClosed = forceClosed;
    }

    public boolean isLocalHangup() {
        return localHangup;
    }

    public boolean isCallEnded() {
        return callEnded;
    }

    /**
     * 通话结束后清理本次通话的状态
     */
    public void resetCallState() {
        inCall = false;
        callFlag = false;
        callActive = false;
        callShowing = false;
        callAccepted = false;
        connected = false;
        connecting = false;
        answered = false;
        callEnded = true;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void setMicMuted(boolean micMuted) {
        this.micMuted = micMuted;
    }

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

    public void setSpeakerMuted(boolean speakerMuted) {
        this.speakerMuted = speakerMuted;
    }

    private final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            joined = true;
            VoipCallback cb = callback;
            if (cb != null) {
                cb.onJoinChannelSuccess(channel, uid, elapsed);
                cb.onJoinChannel(channel, uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            joined = false;
            VoipCallback cb = callback;
            if (cb != null) {
                cb.onLeaveChannel(stats);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            RtcEventListener l = listener;
            if (l != null) {
                l.onUserJoined(uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            RtcEventListener l = listener;
            if (l != null) {
                l.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            VoipCallback cb = callback;
            if (cb != null) {
                cb.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            VoiceChatManager2.getInstance().onAudioVolume(speakers, totalVolume);
        }

        @Override
        public void onConnectionLost() {
            VoipCallback cb = callback;
            if (cb != null) {
                cb.onConnectionLost();
            }
        }
    };

    private final AgoraAPI.CallBack signalCallBack = new AgoraAPI.CallBack() {
        @Override
        public void onLoginSuccess(int uid, int fd) {
            signalReady = true;
        }

        @Override
        public void onLoginFailed(int ecode) {
            signalReady = false;
            Log.w(TAG, "signal login failed: " + ecode);
        }

        @Override
        public void onLogout(int ecode) {
            signalReady = false;
            inSignalChannel = false;
        }

        @Override
        public void onChannelJoined(String channelID) {
            inSignalChannel = true;
            // 通话界面据此应答邀请, 并开始等待对方接通
            CallProxy.getInstance().onMessage(channelID);
        }

        @Override
        public void onChannelLeaved(String channelID, int ecode) {
            inSignalChannel = false;
        }

        @Override
        public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
            // 邀请没能送达对方: 对方不在线
            CallProxy.getInstance().onCallDisconnected(VoipConstants.CallAction.REMOTE_OFFLINE);
        }

        @Override
        public void onInviteEndByMyself(String channelID, String account, int uid) {
            localHangup = true;
            callEnded = true;
            CallProxy.getInstance().onCallDisconnected(forceClosed
                    ? VoipConstants.CallAction.FORCE_CLOSE : VoipConstants.CallAction.HANGUP);
        }
    };
}
