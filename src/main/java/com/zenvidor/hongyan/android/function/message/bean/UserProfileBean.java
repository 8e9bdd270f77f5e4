/*
 * Carries a user's name, avatar, level, count and remark; name, avatar and level can only be
 * written here, while count and remark can be both read and written.
 */
package com.zenvidor.hongyan.android.function.message.bean;

public class UserProfileBean {

    private String name;
    private String avatar;
    private int level;
    private int count;
    private String remark;

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
