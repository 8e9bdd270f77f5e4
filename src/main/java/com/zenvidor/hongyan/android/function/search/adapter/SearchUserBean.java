package com.zenvidor.hongyan.android.function.search.adapter;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean.QinmiData;

/**
 * 搜索用户的结果项
 */
public class SearchUserBean implements IBean {
    private String uid;
    private String nickname;
    private String header;
    private int svip;
    private int level;
    private ExtInfo u_ext;
    private QinmiData qinmi_data;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeader() {
        return header;
    }

    public int getSvip() {
        return svip;
    }

    public int getLevel() {
        return level;
    }

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public QinmiData getQinmi_data() {
        return qinmi_data;
    }
}
