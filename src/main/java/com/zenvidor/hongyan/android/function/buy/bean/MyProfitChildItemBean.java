/*
 * Holds a list of MyProfitSingleItemBean rows that can be replaced wholesale or extended in place.
 */
package com.zenvidor.hongyan.android.function.buy.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.ArrayList;
import java.util.List;

public class MyProfitChildItemBean implements IBean {

    List<MyProfitSingleItemBean> mDatasSingleItemBeanList = new ArrayList<MyProfitSingleItemBean>();

    /**
     * Keeps the caller's list itself, so a later add appends into that same list; null is
     * accepted, which is why the size getter checks for it.
     */
    public void setDatasSingleItemBeanList(List<MyProfitSingleItemBean> singleItemBeanList) {
        this.mDatasSingleItemBeanList = singleItemBeanList;
    }

    public void addDatasSingleItemBeanList(List<MyProfitSingleItemBean> singleItemBeanList) {
        this.mDatasSingleItemBeanList.addAll(singleItemBeanList);
    }

    public List<MyProfitSingleItemBean> getDatasSingleItemBeanList() {
        return mDatasSingleItemBeanList;
    }

    public int getDatasSingleItemBeanListSize() {
        return mDatasSingleItemBeanList == null ? 0 : mDatasSingleItemBeanList.size();
    }
}
