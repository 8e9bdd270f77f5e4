package com.zenvidor.hongyan.android.db;

import android.content.Context;

/**
 * 通话邀请是否已接受：已接通过的邀请 id 记在 call_invitation 表（由 InviteDbManager 读写）
 */
public class CallInviteDbHelper {

    private static CallInviteDbHelper instance;

    private final InviteDbManager inviteDbManager;

    private CallInviteDbHelper(Context context) {
        inviteDbManager = InviteDbManager.getInstance(context);
    }

    public static synchronized CallInviteDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CallInviteDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isAccepted(String inviteId) {
        return inviteId != null && inviteDbManager.hasInvite(inviteId);
    }
}
