// Stand-in for the Agora voice/video engine (io.agora.rtc, outside SDK, not available here).
package io.agora.rtc;

public final class Constants {
    /** One-to-one or group calls: everybody in the channel talks. */
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    /** Broadcasting: only broadcasters are heard and seen, audiences listen. */
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    /** Reasons for IRtcEngineEventHandler.onUserOffline. */
    public static final int USER_OFFLINE_QUIT = 0;
    public static final int USER_OFFLINE_BECOME_AUDIENCE = 2;

    /** Return values of the engine's calls (0 is success). */
    public static final int ERR_INVALID_ARGUMENT = -2;
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private Constants() {
    }
}
