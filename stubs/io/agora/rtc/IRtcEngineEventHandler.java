// Stand-in for the Agora voice/video engine (io.agora.rtc, outside SDK, not available here).
package io.agora.rtc;

/**
 * The engine's callbacks, given to RtcEngine.create. The stand-in engine calls them on the main
 * thread. Override the ones you need.
 */
public abstract class IRtcEngineEventHandler {

    /** This engine joined channel as uid. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** This engine left its channel; stats covers the whole stay. */
    public void onLeaveChannel(RtcStats stats) {
    }

    /** Another user (in broadcasting: another broadcaster) is now in the channel. */
    public void onUserJoined(int uid, int elapsed) {
    }

    /** A user left the channel (USER_OFFLINE_QUIT) or became an audience (USER_OFFLINE_BECOME_AUDIENCE). */
    public void onUserOffline(int uid, int reason) {
    }

    /** The first video frame of uid can be shown. */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    /** Who is speaking how loud (0-255), every interval set by enableAudioVolumeIndication. */
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    /** Statistics of the current stay, every two seconds while in a channel. */
    public void onRtcStats(RtcStats stats) {
    }

    public void onConnectionLost() {
    }

    public void onError(int err) {
    }

    public static class AudioVolumeInfo {
        /** 0 stands for the local user. */
        public int uid;
        public int volume;
    }

    public static class RtcStats {
        /** Seconds since joining. */
        public int totalDuration;
        /** Users in the channel, this one included. */
        public int users;
    }
}
