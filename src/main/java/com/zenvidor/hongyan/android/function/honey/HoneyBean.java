package com.zenvidor.hongyan.android.function.honey;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean.QinmiData;
import com.zenvidor.hongyan.android.function.recommend.video.bean.UserBean;

/**
 * 用户和美女之间的亲密关系: 双方资料, 当前亲密等级, 亲密度和升级所需亲密度
 */
public class HoneyBean implements IBean {
    private UserBean user;
    private UserBean beauty;
    private QinmiData qinmi_info;
    private int qinmi_num;
    private int next_level_num;

    public UserBean getUser() {
        return user;
    }

    public UserBean getBeauty() {
        return beauty;
    }

    public QinmiData getQinmi_info() {
        return qinmi_info;
    }

    public int getQinmi_num() {
        return qinmi_num;
    }

    public int getNext_level_num() {
        return next_level_num;
    }
}
