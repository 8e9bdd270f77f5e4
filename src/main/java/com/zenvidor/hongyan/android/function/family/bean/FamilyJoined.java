package com.zenvidor.hongyan.android.function.family.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 已加入的家族 (徽章), is_wore == 1 表示正在佩戴
 */
public class FamilyJoined implements IBean {
    private int family_id;
    private String family_name;
    private int level;
    private int room_id;
    private int score;
    private int is_wore;

    public int getFamily_id() {
        return family_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public int getLevel() {
        return level;
    }

    public int getRoom_id() {
        return room_id;
    }

    public int getScore() {
        return score;
    }

    public int getIs_wore() {
        return is_wore;
    }

    public void setIs_wore(int is_wore) {
        this.is_wore = is_wore;
    }
}
