package com.zenvidor.hongyan.android.function.mine.bean;

import com.zenvidor.hongyan.android.common.IBean;
import java.io.Serializable;

/**
 * 会员剩余时长, forever_vip == 1 为永久会员
 */
public class SvipRemain implements IBean, Serializable {
    private int month;
    private int day;
    private int forever_vip;
    private static final long serialVersionUID = 1L;

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public void setForever_vip(int forever_vip) {
        this.forever_vip = forever_vip;
    }

    public boolean isForeverVip() {
        return forever_vip == 1;
    }
}
