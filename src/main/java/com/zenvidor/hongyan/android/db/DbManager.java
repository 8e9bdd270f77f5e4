package com.zenvidor.hongyan.android.db;

import android.content.Context;

/**
 * 通话相关的本地记录入口
 */
public class DbManager {

    private static DbManager instance;

    private final InviteDbManager inviteDbManager;

    private DbManager(Context context) {
        inviteDbManager = InviteDbManager.getInstance(context);
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 由邀请发起的通话结束后，这条邀请不再等待接听：记入 call_invitation 表，
     * 之后会话里的这条邀请显示为已接受（见 CallInviteDbHelper.isAccepted）
     */
    public void deleteInvite(String inviteId) {
        if (inviteId != null && !inviteDbManager.hasInvite(inviteId)) {
            inviteDbManager.insertInvite(inviteId);
        }
    }
}
