package com.zenvidor.hongyan.android.function.detail.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean.QinmiData;
import java.io.Serializable;

/**
 * 亲密榜 (贡献榜) 中的一个用户
 */
public class HoneyUserBean implements IBean, Serializable {
    private String nickname;
    private String header;
    private int role;
    private int level;
    private int svip;
    private int honey_num;
    private UserBean.Auth car_id;
    private UserBean.Auth id_card;
    private ExtInfo u_ext;
    private QinmiData qinmi_data;
    private static final long serialVersionUID = 1L;

    public String getNickname() {
        return nickname;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getRole() {
        return role;
    }

    public int getLevel() {
        return level;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public int getHoney_num() {
        return honey_num;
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
