package com.zenvidor.hongyan.android.function.recommend.girl.adapter;

import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabGirlBean;
import com.zenvidor.hongyan.android.view.CustomViewPager;

/**
 * 推荐页美女列表 (TabGirlAdapter / GirlGridAdapter 等) 对所在 Fragment 提供的操作
 */
public interface GirlListView {

    void setData(TabGirlBean tabBean);

    void setLoadState(int state);

    void setDisallowInterceptListener(CustomViewPager.OnDisallowInterceptTouchListener disallowInterceptListener);

    void setBannerPlaying(boolean playing);

    void notifyDataSetChanged();

    void clearData();

    int getItemCount();

    /**
     * 页面可见时播放顶部广告轮播, 不可见时暂停
     */
    default void setActive(boolean active) {
        setBannerPlaying(active);
    }

    /**
     * 列表当前的条目数
     */
    default int getDataCount() {
        return getItemCount();
    }

    default void refreshItems() {
        notifyDataSetChanged();
    }

    /**
     * 页面销毁时停止轮播并丢弃数据
     */
    default void release() {
        setBannerPlaying(false);
        clearData();
    }
}
