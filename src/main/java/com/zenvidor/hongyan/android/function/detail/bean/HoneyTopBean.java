/*
 * Holds a list of friend users and a separate count. The adder appends one user and creates the
 * list on the first call. mCount is set on its own and is not taken from the list size, so the two
 * can differ.
 */
package com.zenvidor.hongyan.android.function.detail.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 女神的蜜友 信息
 * com.zenvidor.hongyan.android.function.detail.bean
 *
 */

public class HoneyTopBean implements IBean {
    private List<HoneyUserBean> mHoneyUserBean;
    private int mCount;

    /**
     * Returns null until the first user is added.
     */
    public List<HoneyUserBean> getmHoneyUserBean() {
        return mHoneyUserBean;
    }

    public void setmHoneyUserBean(HoneyUserBean mHoneyUserBean) {
        if (this.mHoneyUserBean == null) {
            this.mHoneyUserBean = new ArrayList<>();
        }
        this.mHoneyUserBean.add(mHoneyUserBean);
    }

    public int getmCount() {
        return mCount;
    }

    public void setmCount(int mCount) {
        this.mCount = mCount;
    }
}
