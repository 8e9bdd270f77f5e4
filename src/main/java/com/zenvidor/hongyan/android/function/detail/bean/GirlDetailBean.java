/*
 * Gathers what a profile detail page needs: medals, header media items, the profile summary,
 * friend info and gifts. Both lists start as null and are created on first use by the single-item
 * adders, so their getters return null until something is added. Header items can be appended one
 * at a time or replaced all at once, and clearHeadVideoUrlBeans sets that list back to null.
 * Medals are appended in arrival order and can then be reordered by sortmMedalBeans.
 */
package com.zenvidor.hongyan.android.function.detail.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.common.GiftListV2;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 女神详情 实体
 * com.zenvidor.hongyan.android.function.detail.bean
 *
 */

public class GirlDetailBean implements IBean, Serializable {

    private List<MedalBean> mMedalBeans;//该女神的勋章墙Bean

    private List<HeadVideoUrlBean> mHeadVideoUrlBeans; //头部视频url集合

    private GirlBean mGirlBean;  //女神主页简介

    private HoneyTopBean mHoneyTopBean; // 蜜友信息

    private GiftListV2 giftListV2; // 礼物

    /**
     * Empties the list before dropping it, so a caller still holding the list from
     * getmHeadVideoUrlBeans also sees it empty; after this the getter returns null until the next
     * add.
     */
    public void clearHeadVideoUrlBeans() {
        if (mHeadVideoUrlBeans != null) {
            mHeadVideoUrlBeans.clear();
            mHeadVideoUrlBeans = null;
        }
    }

    /**
     * Appends one item despite the set prefix, and creates the ArrayList on the first call.
     */
    public void setmHeadVideoUrlBeans(HeadVideoUrlBean headVideoUrlBean) {
        if (mHeadVideoUrlBeans == null) {
            mHeadVideoUrlBeans = new ArrayList<>();
        }
        mHeadVideoUrlBeans.add(headVideoUrlBean);
    }

    /**
     * Replaces the contents by copying the given items into the bean's own list, so later changes
     * to the argument list do not reach the bean. The argument must not be null, because addAll
     * throws on null.
     */
    public void setHeadVideoUrlBeans(List<HeadVideoUrlBean> mHeadVideoUrlBeans) {
        if (this.mHeadVideoUrlBeans == null) {
            this.mHeadVideoUrlBeans = new ArrayList<>();
        } else {
            this.mHeadVideoUrlBeans.clear();
        }
        this.mHeadVideoUrlBeans.addAll(mHeadVideoUrlBeans);
    }

    /**
     * Returns the internal list itself, not a copy, or null if nothing was added.
     */
    public List<HeadVideoUrlBean> getmHeadVideoUrlBeans() {
        return mHeadVideoUrlBeans;
    }

    public GirlBean getmGirlBean() {
        return mGirlBean;
    }

    public void setmGirlBean(GirlBean mGirlBean) {
        this.mGirlBean = mGirlBean;
    }

    public HoneyTopBean getmHoneyTopBean() {
        return mHoneyTopBean;
    }

    public void setmHoneyTopBean(HoneyTopBean mHoneyTopBean) {
        this.mHoneyTopBean = mHoneyTopBean;
    }

    public GiftListV2 getGiftListV2() {
        return giftListV2;
    }

    public void setGiftListV2(GiftListV2 giftListV2) {
        this.giftListV2 = giftListV2;
    }

    public List<MedalBean> getmMedalBeans() {
        return mMedalBeans == null ? null : mMedalBeans;
    }

    /**
     * Orders medals by mHave, largest first. Collections.sort is stable, so equal values keep
     * insertion order: A,B,C,D with mHave 0,1,0,1 becomes B,D,A,C. At least one medal must have
     * been added, since sorting a null list throws.
     */
    public void sortmMedalBeans() {
        Collections.sort(mMedalBeans, new Comparator<MedalBean>() {
            @Override
            public int compare(MedalBean lhs, MedalBean rhs) {
                return compareByHave(lhs, rhs);
            }

            public int compareByHave(MedalBean lhs, MedalBean rhs) {
                return (lhs.getmHave() < rhs.getmHave()) ? 1 : ((lhs.getmHave() > rhs.getmHave()) ? -1 : 0);
            }
        });
    }

    /**
     * Appends one medal, creating a LinkedList on the first call.
     */
    public void setmMedalBeans(MedalBean medalBean) {
        if (mMedalBeans == null) {
            mMedalBeans = new LinkedList<>();
        }
        mMedalBeans.add(medalBean);
    }
}
