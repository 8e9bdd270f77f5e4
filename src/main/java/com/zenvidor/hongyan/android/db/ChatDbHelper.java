package com.zenvidor.hongyan.android.db;

/**
 * 聊天页用到的本地记录：与某人的会话里是否已看过（关掉）警告提示，记录在 warn_tips 表（由 ShowRecordManager 读写）
 */
public class ChatDbHelper {

    private static ChatDbHelper instance;

    private ChatDbHelper() {
    }

    public static synchronized ChatDbHelper getInstance() {
        if (instance == null) {
            instance = new ChatDbHelper();
        }
        return instance;
    }

    public void markWarnTipsShown(String targetId) {
        ShowRecordManager.getInstance().insertShowFlag(targetId);
    }

    public boolean hasWarnTipsShown(String targetId) {
        return ShowRecordManager.getInstance().hasShowFlag(targetId);
    }
}
