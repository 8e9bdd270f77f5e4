/*
 * Holds one process-wide GirlDetailBean that callers fill in piece by piece with a GirlBean and a
 * HeadVideoUrlBean and read back through getGirlDetail. Only getInstance is synchronized; the
 * update, get, set and clear methods take no lock. clear drops both the bean and the singleton, so
 * the next getInstance starts again with an empty GirlDetailBean.
 */
package com.zenvidor.hongyan.android.function.detail.beauty;

import android.content.Context;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.detail.bean.GirlDetailBean;
import com.zenvidor.hongyan.android.function.detail.bean.HeadVideoUrlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;

public class GirlDetailCache {

    private static GirlDetailCache instance = null;
    private Context context = sfApplication.getAppContext();
    private GirlDetailBean girlDetail;

    private GirlDetailCache() {
        if (girlDetail == null) {
            girlDetail = new GirlDetailBean();
        }
    }

    public synchronized static GirlDetailCache getInstance() {
        if (instance == null) {
            instance = new GirlDetailCache();
        }
        return instance;
    }

    /**
     * A null bean is ignored, which keeps the GirlBean stored earlier. If setGirlDetail(null) or
     * clear emptied the holder, a fresh detail bean is created before the GirlBean is stored.
     */
    public void updateGirlBean(GirlBean bean) {
        if (bean != null) {
            if (girlDetail == null) {
                girlDetail = new GirlDetailBean();
            }
            girlDetail.setmGirlBean(bean);
        }
    }
    public void updateHeadVideoUrlBean(HeadVideoUrlBean bean) {
        if (bean != null) {
            if (girlDetail == null) {
                girlDetail = new GirlDetailBean();
            }
            girlDetail.setmHeadVideoUrlBeans(bean);
        }
    }


    public GirlDetailBean getGirlDetail() {
        return girlDetail;
    }

    /**
     * Accepts null. getGirlDetail then returns null until the next update call builds a new
     * GirlDetailBean.
     */
    public void setGirlDetail(GirlDetailBean girlDetail) {
        this.girlDetail = girlDetail;
    }



    /**
     * Code that still holds this instance sees null from getGirlDetail until it calls an update
     * method.
     */
    public void clear (){
        if (girlDetail!=null)
            girlDetail = null;
        if (instance != null)
            instance = null;
    }
}
