/*
 * Holds the rows of a grid list made of an optional advert row followed by one item per girl. When
 * the advert list is non-empty, all its adverts count as one item at position 0 and every girl is
 * shifted down by one. getItemCount, getViewTypeMap and the two layout checks all apply that same
 * offset. addGirls merges later pages and skips girls whose uid string is already held.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import android.util.SparseIntArray;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.ArrayList;
import java.util.List;

public class TabGirlBean implements IBean {

    /**
     * Starts empty but can be replaced by a caller's list, so every reader checks for null as well
     * as for emptiness.
     */
    List<AdvertBean.Advert> adverts = new ArrayList<>();

    List<GirlBean> girls = new ArrayList<>();

    /**
     * Returns the held list itself rather than a copy, so changes made through it change
     * getItemCount and getViewTypeMap.
     */
    public List<AdvertBean.Advert> setAdverts() {
        return adverts;
    }

    public List<GirlBean> getGirls() {
        return girls;
    }

    public void addBanner(AdvertBean.Advert advert) {
        adverts.add(advert);
    }
    public void addGril(GirlBean girl) {
        girls.add(girl);
    }

    public void setGirls(List<GirlBean> girls) {
        this.girls = girls;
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
     * If no list is held, the given list is adopted as is. Otherwise duplicates are checked only
     * against girls held before this call, because temp is appended after the loop: held [A] plus
     * incoming [A, B, B] gives [A, B, B].
     */
    public void addGirls(List<GirlBean> girls) {
        if (this.girls == null) {
            this.girls = girls;
        } else {
            List<GirlBean> temp = new ArrayList<>();
            for (GirlBean bean : girls) {
                if (!isExistGirl(bean)) {
                    temp.add(bean);
                }
            }
            this.girls.addAll(temp);
        }
    }

    /**
     * Matches by uid string with equals, and returns false when either the list or the bean is
     * null.
     */
    private boolean isExistGirl(GirlBean bean) {

        if (girls == null || bean == null) {
            return false;
        }
        for (GirlBean b : girls) {
            if (b.getUidStr().equals(bean.getUidStr())) {
                return true;
            }
        }
        return false;
    }

    public void setAdverts(AdvertBean bean) {
        this.adverts = bean.getAdvert();
    }

    /**
     * Appends without any duplicate check, unlike addGirls.
     */
    public void addAdverts(List<AdvertBean.Advert> adverts) {
        if (this.adverts == null) {
            this.adverts = adverts;
        } else {
            this.adverts.addAll(adverts);
        }
    }

    /**
     * All adverts collapse into a single row: 3 adverts and 10 girls give 11.
     */
    public int getItemCount() {
        int count = 0;
        if (adverts != null && adverts.size() > 0) {
            count += 1;
        }
        if (girls != null) {
            count += girls.size();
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
     * Maps each adapter position to a view type, 1 for the advert row and 2 for a girl. With 2
     * adverts and 3 girls the map is {0:1, 1:2, 2:2, 3:2}; with no adverts the girls start at 0.
     */
    public SparseIntArray getViewTypeMap() {
        SparseIntArray map = new SparseIntArray();
        int position = 0;    //start index
        if (adverts != null && adverts.size() > 0) {
            map.put(position, 1);
            position += 1;
        }
        if (girls != null) {
            for (int i = 0; i < girls.size(); i++) {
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
     * The position includes the advert row, so it is shifted back first. With adverts and column
     * 2, position 1 becomes 0 and is left, while position 2 becomes 1 and is not. The advert row
     * itself becomes -1, and -1 % 2 is -1 in Java, so it is never left.
     */
    public boolean isLayoutInLeft(int position, int column) {
        if (adverts != null && adverts.size() > 0) {
            position -= 1;  //banner offset
        }
        return position % column == 0;
    }

    /**
     * With adverts and column 3, position 3 becomes 2, and 2 == 3-1, so it is on the right.
     */
    public boolean isLayoutInRight(int position, int column) {
        if (adverts != null && adverts.size() > 0) {
            position -= 1;  //banner offset
        }
        return position % column == column-1;
    }

    /**
     * 获取所有girl的uidStr
     */
    public String[] getBeautyUids() {
        // Returns null, not an empty array, when there are no girls.
        if (girls == null || girls.size() == 0) {
            return null;
        }
        int N = girls.size();
        String[] uids = new String[N];
        for (int i = 0; i < N; i++) {
            uids[i] = girls.get(i).getUidStr();
        }
        return uids;
    }
}
