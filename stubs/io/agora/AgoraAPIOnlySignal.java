// Stand-in for the Agora signalling SDK (io.agora, outside SDK, not available here).
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The signalling client: login, channels, call invitations and instant messages. There is no
 * signalling server here and no other user can be reached from this machine: login and channels
 * work for this client, a message to its own account comes back to it, and an invitation of or a
 * message to anybody else fails as to a user who is offline. Callbacks run on the main thread.
 */
public class AgoraAPIOnlySignal extends AgoraAPI {
    /** Error codes passed to the callbacks. */
    public static final int ECODE_NOT_LOGGED_IN = 1;
    public static final int ECODE_INVALID_ARGUMENT = 2;
    public static final int ECODE_PEER_OFFLINE = 3;

    private static final Map<String, AgoraAPIOnlySignal> instances = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> channels = new HashSet<>();
    private CallBack callBack;
    private String account;
    private int uid;
    private int nextFd = 1;

    private AgoraAPIOnlySignal() {
    }

    /** The one client of appId in this process. */
    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        AgoraAPIOnlySignal instance = instances.get(appId);
        if (instance == null) {
            instance = new AgoraAPIOnlySignal();
            instances.put(appId, instance);
        }
        return instance;
    }

    public synchronized void callbackSet(CallBack callBack) {
        this.callBack = callBack;
    }

    /** Logs in as account; onLoginSuccess(uid, fd) or onLoginFailed(ecode) follows. */
    public synchronized void login(String appId, String account, String token, int uid, String deviceId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(account)) {
            final int ecode = ECODE_INVALID_ARGUMENT;
            post(new Delivery() {
                public void call(CallBack cb) {
                    cb.onLoginFailed(ecode);
                }
            });
            return;
        }
        this.account = account;
        this.uid = uid;
        final int loginUid = uid;
        final int fd = nextFd++;
        post(new Delivery() {
            public void call(CallBack cb) {
                cb.onLoginSuccess(loginUid, fd);
            }
        });
    }

    public synchronized void logout() {
        if (account == null) {
            return;
        }
        account = null;
        uid = 0;
        channels.clear();
        post(new Delivery() {
            public void call(CallBack cb) {
                cb.onLogout(0);
            }
        });
    }

    /** 1 when logged in, else 0. */
    public synchronized int isOnline() {
        return account != null ? 1 : 0;
    }

    public synchronized void channelJoin(final String channelID) {
        if (account == null || TextUtils.isEmpty(channelID)) {
            final int ecode = account == null ? ECODE_NOT_LOGGED_IN : ECODE_INVALID_ARGUMENT;
            post(new Delivery() {
                public void call(CallBack cb) {
                    cb.onChannelJoinFailed(channelID, ecode);
                }
            });
            return;
        }
        channels.add(channelID);
        post(new Delivery() {
            public void call(CallBack cb) {
                cb.onChannelJoined(channelID);
            }
        });
    }

    public synchronized void channelLeave(final String channelID) {
        if (!channels.remove(channelID)) {
            return;
        }
        post(new Delivery() {
            public void call(CallBack cb) {
                cb.onChannelLeaved(channelID, 0);
            }
        });
    }

    /** Invites peer into channelID; extra travels with the invitation. */
    public synchronized void channelInviteUser2(final String channelID, final String peer, final String extra) {
        final int ecode = account == null ? ECODE_NOT_LOGGED_IN : ECODE_PEER_OFFLINE;
        post(new Delivery() {
            public void call(CallBack cb) {
                cb.onInviteFailed(channelID, peer, 0, ecode, extra);
            }
        });
    }

    /** Accepts peer's invitation; no invitation can arrive here, so there is nobody to tell. */
    public synchronized void channelInviteAccept(String channelID, String peer, int peerUid) {
    }

    /** Refuses peer's invitation; no invitation can arrive here, so there is nobody to tell. */
    public synchronized void channelInviteRefuse(String channelID, String peer, int peerUid, String extra) {
    }

    /** Ends this client's invitation of peer. */
    public synchronized void channelInviteEnd(final String channelID, final String peer, final int peerUid) {
        if (account == null) {
            return;
        }
        post(new Delivery() {
            public void call(CallBack cb) {
                cb.onInviteEndByMyself(channelID, peer, peerUid);
            }
        });
    }

    /** Sends msg to peer; to this client's own account it comes back through onMessageInstantReceive. */
    public synchronized void messageInstantSend(final String peer, int peerUid, final String msg, final String msgID) {
        if (account == null || !account.equals(peer)) {
            final int ecode = account == null ? ECODE_NOT_LOGGED_IN : ECODE_PEER_OFFLINE;
            post(new Delivery() {
                public void call(CallBack cb) {
                    cb.onMessageSendError(msgID, ecode);
                }
            });
            return;
        }
        final String from = account;
        final int fromUid = uid;
        post(new Delivery() {
            public void call(CallBack cb) {
                cb.onMessageSendSuccess(msgID);
                cb.onMessageInstantReceive(from, fromUid, msg);
            }
        });
    }

    /** Sends msg to the members of channelID; only this client can be in it here, so it only hears the outcome. */
    public synchronized void messageChannelSend(final String channelID, String msg, final String msgID) {
        if (account == null || !channels.contains(channelID)) {
            final int ecode = account == null ? ECODE_NOT_LOGGED_IN : ECODE_INVALID_ARGUMENT;
            post(new Delivery() {
                public void call(CallBack cb) {
                    cb.onMessageSendError(msgID, ecode);
                }
            });
            return;
        }
        post(new Delivery() {
            public void call(CallBack cb) {
                cb.onMessageSendSuccess(msgID);
            }
        });
    }

    private interface Delivery {
        void call(CallBack cb);
    }

    private void post(final Delivery delivery) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallBack cb;
                synchronized (AgoraAPIOnlySignal.this) {
                    cb = callBack;
                }
                if (cb != null) {
                    delivery.call(cb);
                }
            }
        });
    }
}
