package com.zenvidor.hongyan.android.function.mine.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean.QinmiData;
import java.io.Serializable;

/**
 * 豪气榜/亲密好友列表中的一项
 */
public class BeautyBean implements IBean, Serializable {
    private String beauty_uid;
    private int role;
    private String header;
    private String nickname;
    private String age;
    private String height;
    private String job;
    private String haoqi;
    private QinmiData qinmi_data;
    private ExtInfo u_ext;
    private static final long serialVersionUID = 1L;

    public String getBeauty_uid() {
        return beauty_uid;
    }

    public int getRole() {
        return role;
    }

    public String getHeader() {
        return header;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getJob() {
        return job;
    }

    public String getHaoqi() {
        return haoqi;
    }

    public QinmiData getQinmi_data() {
        return qinmi_data;
    }

    public ExtInfo getU_ext() {
        return u_ext;
    }
}
