/*
 * Pairs one LiveGirlBean with a list of LiveBean entries, and the setters keep the references they
 * are given.
 */
package com.zenvidor.hongyan.android.function.live.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.List;

public class GirlPlayListBean implements IBean {

    private LiveGirlBean girlBean;
    private List<LiveBean> playList;

    public void setGirlBean(LiveGirlBean girlBean) {
        this.girlBean = girlBean;
    }

    public LiveGirlBean getGirlBean() {
        return girlBean;
    }

    public void setPlayList(List<LiveBean> playList) {
        this.playList = playList;
    }

    public List<LiveBean> getPlayList() {
        return playList;
    }
}
