package com.zenvidor.hongyan.android.function.contributionrank.family;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 家族积分榜中的一项 (ranking 数组的元素), family_id 为 0 表示空位
 */
public class FamilyScore implements IBean {
    private int family_id;
    private String family_name;
    private String nickname;
    private int level;
    private int score;

    public int getFamily_id() {
        return family_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }
}
