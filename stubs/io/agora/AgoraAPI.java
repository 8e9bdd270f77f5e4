// Stand-in for the Agora signalling SDK (io.agora, outside SDK, not available here).
package io.agora;

/** The signalling client's base: its callbacks. AgoraAPIOnlySignal is the client. */
public abstract class AgoraAPI {

    /** Signalling callbacks, called on the main thread. Override the ones you need. */
    public static abstract class CallBack {
        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLoginFailed(int ecode) {
        }

        public void onLogout(int ecode) {
        }

        public void onChannelJoined(String channelID) {
        }

        public void onChannelJoinFailed(String channelID, int ecode) {
        }

        public void onChannelLeaved(String channelID, int ecode) {
        }

        /** An invitation could not reach account. */
        public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
        }

        /** This client ended its invitation of account. */
        public void onInviteEndByMyself(String channelID, String account, int uid) {
        }

        public void onMessageSendSuccess(String messageID) {
        }

        public void onMessageSendError(String messageID, int ecode) {
        }

        public void onMessageInstantReceive(String account, int uid, String msg) {
        }

        public void onError(String name, int ecode, String desc) {
        }
    }
}
