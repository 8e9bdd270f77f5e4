package com.zenvidor.hongyan.android.db;

/**
 * 数据库操作类型，code 作为 DbHandler 消息的 what
 */
public enum ConversationRecord {
    OPTION_QUERY(1),
    OPTION_INSERT(2),
    OPTION_UPDATE(3),
    OPTION_DELETE(4);

    public final int code;

    ConversationRecord(int code) {
        this.code = code;
    }

    /**
     * 由 code 得到操作类型，未知的 code 按查询处理
     */
    public static ConversationRecord fromCode(int code) {
        for (ConversationRecord record : values()) {
            if (record.code == code) {
                return record;
            }
        }
        return OPTION_QUERY;
    }
}
