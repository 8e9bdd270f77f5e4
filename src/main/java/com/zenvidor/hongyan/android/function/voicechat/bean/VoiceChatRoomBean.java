package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 语音聊天室列表中的一个房间.
 * placeholder 不来自接口: 列表为空时放一个占位项, tag_id 表示它属于哪个分类
 */
public class VoiceChatRoomBean implements IBean {
    private int id;
    private String name;
    private String subtitle;
    private String picture;
    private String tag;
    private int tag_id;
    private int online_users;
    private int under_pk;
    private transient boolean placeholder;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPicture() {
        return picture;
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public int getOnline_users() {
        return online_users;
    }

    /**
     * 1 表示房间正在 PK
     */
    public int getUnder_pk() {
        return under_pk;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }
}
