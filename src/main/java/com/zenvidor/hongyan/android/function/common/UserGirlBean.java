package com.zenvidor.hongyan.android.function.common;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean.QinmiData;
import java.io.Serializable;

/**
 * 关注/粉丝列表中的一个用户 (男用户或美女, role 区分)
 */
public class UserGirlBean implements IBean, Serializable {
    private int u_id;
    private int role;
    private String nickname;
    private String header;
    private int level;
    private int svip;
    private int if_new;
    private UserBean.Auth car_id;
    private UserBean.Auth id_card;
    private ExtInfo u_ext;
    private QinmiData qinmi_data;
    private static final long serialVersionUID = 1L;

    public int getU_id() {
        return u_id;
    }

    public int getRole() {
        return role;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeader() {
        return header;
    }

    public int getLevel() {
        return level;
    }

    public int getSvip() {
        return svip;
    }

    public int getIf_new() {
        return if_new;
    }

    public UserBean.Auth getCar_id() {
        return car_id;
    }

    public UserBean.Auth getId_card() {
        return id_card;
    }

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public QinmiData getQinmi_data() {
        return qinmi_data;
    }
}
