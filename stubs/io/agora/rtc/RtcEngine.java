// Stand-in for the Agora voice/video engine (io.agora.rtc, outside SDK, not available here).
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The voice/video engine. No audio or video leaves this machine: channels are kept in this
 * process, so engines created here meet each other when they join the same channel name. Each
 * engine tells its handler, on the main thread, what the real engine would: its own join and
 * leave, other users joining and going offline (in broadcasting only broadcasters are seen), the
 * first remote video frame of a user who sends video, statistics every two seconds and, once
 * enabled, volume indications (silence: nothing is captured here).
 */
public class RtcEngine {
    private static final int STATS_INTERVAL_MS = 2000;
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final Random random = new Random();

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;
    private String channel;
    private int uid;
    private long joinedAt;

    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean remoteAudioMuted;
    private boolean speakerphone;
    private boolean previewing;
    private int frontCamera = 1;
    private int videoProfile;
    private int audioProfile;
    private int audioScenario;
    private int volumeIntervalMs;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    private final Runnable statsTick = new Runnable() {
        @Override
        public void run() {
            if (channel != null) {
                handler.onRtcStats(stats());
                mainHandler.postDelayed(this, STATS_INTERVAL_MS);
            }
        }
    };

    private final Runnable volumeTick = new Runnable() {
        @Override
        public void run() {
            if (channel != null && volumeIntervalMs > 0) {
                handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[0], 0);
                mainHandler.postDelayed(this, volumeIntervalMs);
            }
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || TextUtils.isEmpty(appId) || handler == null) {
            throw new IllegalArgumentException("context, appId and handler are required");
        }
        return new RtcEngine(handler);
    }

    /** A view the engine can draw video into. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        if (profile != Constants.CHANNEL_PROFILE_COMMUNICATION && profile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return Constants.ERR_JOIN_CHANNEL_REJECTED;
        }
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        synchronized (channels) {
            boolean wasSeen = isSeen();
            clientRole = role;
            if (channel != null && wasSeen != isSeen()) {
                for (RtcEngine other : others()) {
                    if (isSeen()) {
                        other.tellJoined(uid);
                        other.reportFirstFrameOf(this);
                    } else {
                        other.tellOffline(uid, Constants.USER_OFFLINE_BECOME_AUDIENCE);
                    }
                }
            }
        }
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        videoProfile = profile;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        if (canvas == null || canvas.view == null) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null || canvas.view == null || canvas.uid == 0) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int switchCamera() {
        frontCamera = 1 - frontCamera;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    /** interval in ms (0 or less: off); smooth is accepted for the real engine's signature. */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        volumeIntervalMs = interval > 0 ? Math.max(interval, 10) : 0;
        mainHandler.removeCallbacks(volumeTick);
        if (channel != null && volumeIntervalMs > 0) {
            mainHandler.postDelayed(volumeTick, volumeIntervalMs);
        }
        return 0;
    }

    /**
     * Joins channelName as optionalUid (0: the engine picks one). 0 when the join was started;
     * onJoinChannelSuccess follows.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName) || optionalUid < 0) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        synchronized (channels) {
            if (channel != null) {
                return Constants.ERR_JOIN_CHANNEL_REJECTED;
            }
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            int joinUid = optionalUid;
            while (joinUid == 0 || uidTaken(members, joinUid)) {
                joinUid = 1 + random.nextInt(Integer.MAX_VALUE - 1);
            }
            channel = channelName;
            uid = joinUid;
            joinedAt = SystemClock.elapsedRealtime();
            members.add(this);

            final String joinedChannel = channelName;
            final int joinedUid = joinUid;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onJoinChannelSuccess(joinedChannel, joinedUid, 0);
                }
            });
            for (RtcEngine other : others()) {
                if (other.isSeen()) {
                    tellJoined(other.uid);
                    reportFirstFrameOf(other);
                }
                if (isSeen()) {
                    other.tellJoined(uid);
                    other.reportFirstFrameOf(this);
                }
            }
            mainHandler.postDelayed(statsTick, STATS_INTERVAL_MS);
            if (volumeIntervalMs > 0) {
                mainHandler.postDelayed(volumeTick, volumeIntervalMs);
            }
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (channels) {
            if (channel == null) {
                return 0;
            }
            final IRtcEngineEventHandler.RtcStats stats = stats();
            for (RtcEngine other : others()) {
                if (isSeen()) {
                    other.tellOffline(uid, Constants.USER_OFFLINE_QUIT);
                }
            }
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                channels.remove(channel);
            }
            channel = null;
            uid = 0;
            joinedAt = 0;
            remoteCanvases.clear();
            mainHandler.removeCallbacks(statsTick);
            mainHandler.removeCallbacks(volumeTick);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onLeaveChannel(stats);
                }
            });
        }
        return 0;
    }

    /** Whether the others in the channel see this user. */
    private boolean isSeen() {
        return channelProfile == Constants.CHANNEL_PROFILE_COMMUNICATION
                || clientRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    private boolean sendsVideo() {
        return videoEnabled && localVideoEnabled && !localVideoMuted;
    }

    /** This engine receives the first frame of sender, if sender sends video and this one shows video. */
    private void reportFirstFrameOf(RtcEngine sender) {
        if (!videoEnabled || !sender.sendsVideo()) {
            return;
        }
        View senderView = sender.localCanvas != null ? sender.localCanvas.view : null;
        final int width = senderView != null ? senderView.getWidth() : 0;
        final int height = senderView != null ? senderView.getHeight() : 0;
        final int senderUid = sender.uid;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onFirstRemoteVideoDecoded(senderUid, width, height, elapsedMs());
            }
        });
    }

    /** Tells this engine's handler that otherUid is now in the channel. */
    private void tellJoined(final int otherUid) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onUserJoined(otherUid, elapsedMs());
            }
        });
    }

    /** Tells this engine's handler that otherUid left or became an audience. */
    private void tellOffline(final int otherUid, final int reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onUserOffline(otherUid, reason);
            }
        });
    }

    private List<RtcEngine> others() {
        List<RtcEngine> result = new ArrayList<>();
        List<RtcEngine> members = channel != null ? channels.get(channel) : null;
        if (members != null) {
            for (RtcEngine member : members) {
                if (member != this) {
                    result.add(member);
                }
            }
        }
        return result;
    }

    private static boolean uidTaken(List<RtcEngine> members, int candidate) {
        for (RtcEngine member : members) {
            if (member.uid == candidate) {
                return true;
            }
        }
        return false;
    }

    private int elapsedMs() {
        return joinedAt == 0 ? 0 : (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    private IRtcEngineEventHandler.RtcStats stats() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = elapsedMs() / 1000;
        List<RtcEngine> members = channel != null ? channels.get(channel) : null;
        stats.users = members != null ? members.size() : 0;
        return stats;
    }
}
