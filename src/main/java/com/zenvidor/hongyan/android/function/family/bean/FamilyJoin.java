package com.zenvidor.hongyan.android.function.family.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 加入家族的结果: 家族信息和欢迎语. currentFamilyId 为加入前所在 (佩戴) 的家族, 由请求填入
 */
public class FamilyJoin implements IBean {
    private int family_id;
    private String family_name;
    private String family_avatar;
    private String greet_msg;

    public int getFamily_id() {
        return family_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public String getFamily_avatar() {
        return family_avatar;
    }

    public String getGreet_msg() {
        return greet_msg;
    }

    private transient int currentFamilyId;

    public void setCurrentFamilyId(int currentFamilyId) {
        this.currentFamilyId = currentFamilyId;
    }
}
