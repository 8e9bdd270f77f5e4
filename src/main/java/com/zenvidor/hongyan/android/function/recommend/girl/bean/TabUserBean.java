/*
 * Holds the rows of a two-column list made of an optional advert row followed by one item per
 * recommended user. A non-empty advert list counts as a single item at position 0, and every user
 * after it is shifted by one in the count, in the view-type map and in the left-column check.
 * addUsers merges later pages and skips users whose integer uid is already held.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import android.util.SparseIntArray;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.ArrayList;
import java.util.List;

public class TabUserBean implements IBean {

    List<AdvertBean.Advert> adverts = new ArrayList<>();

    List<RmdUserBean> users = new ArrayList<>();

    /**
     * Returns the held list itself rather than a copy, so changes made through it change the count
     * and the view types.
     */
    public List<AdvertBean.Advert> setAdverts() {
        return adverts;
    }

    public List<RmdUserBean> getUsers() {
        return users;
    }

    public void setUsers(List<RmdUserBean> users) {
        this.users = users;
    }

    /**
     * Only stored and returned here; no method of this class reads it.
     */
    private float w_hRatio;

    public float getW_hRatio() {
        return w_hRatio;
    }

    public void setW_hRatio(float w_hRatio) {
        this.w_hRatio = w_hRatio;
    }

    /**
     * If no list is held, the given list is adopted. Otherwise duplicates are checked only against
     * users held before this call, so repeats within the incoming list are all appended.
     */
    public void addUsers(List<RmdUserBean> users) {
        if (this.users == null) {
            this.users = users;
        } else {
            List<RmdUserBean> temp = new ArrayList<>();
            for (RmdUserBean bean : users) {
                if (!isExistUser(bean)) {
                    temp.add(bean);
                }
            }
            this.users.addAll(temp);
        }
    }

    /**
     * Compares the int uids with ==, and returns false when either the list or the bean is null.
     */
    private boolean isExistUser(RmdUserBean bean) {

        if (users == null || bean == null) {
            return false;
        }
        for (RmdUserBean b : users) {
            if (b.getUid() == bean.getUid()) {
                return true;
            }
        }
        return false;
    }

    public void setAdverts(AdvertBean bean) {
        this.adverts = bean.getAdvert();
    }

    /**
     * Appends without any duplicate check.
     */
    public void addAdverts(List<AdvertBean.Advert> adverts) {
        if (this.adverts == null) {
            this.adverts = adverts;
        } else {
            this.adverts.addAll(adverts);
        }
    }

    /**
     * All adverts collapse into one row: 2 adverts and 5 users give 6.
     */
    public int getItemCount() {
        int count = 0;
        if (adverts != null && adverts.size() > 0) {
            count += 1;
        }
        if (users != null) {
            count += users.size();
        }
        return count;
    }

    public boolean isAdvertNull() {
        if (adverts == null || adverts.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Value 1 marks the advert row and value 2 marks each user. With adverts present, users occupy
     * positions 1 to size.
     */
    public SparseIntArray getViewTypeMap() {
        SparseIntArray map = new SparseIntArray();
        int position = 0;    //start index
        if (adverts != null && adverts.size() > 0) {
            map.put(position, 1);
            position += 1;
        }
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                map.put(position, 2);
                position += 1;
            }
        }
        return map;
    }

    public boolean isHasBanner() {
        return !isAdvertNull();
    }

    /**
     * Always uses two columns. With adverts, position 1 becomes 0 and is left, position 2 becomes
     * 1 and is right, and the advert row becomes -1, which is not left because -1 % 2 is -1.
     */
    public boolean isLayoutInLeft(int position) {
        if (adverts != null && adverts.size() > 0) {
            position -= 1;  //banner offset
        }
        boolean isLeft = position % 2 == 0;
        return isLeft;
    }
}
