/*
 * Contract the tab list adapters implement: set or clear a TabGirlBean, drive the footer load
 * state, control the banner, and report a span count; notifyDataSetChanged matches
 * RecyclerView.Adapter's own method.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.adapter;

import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabGirlBean;
import com.zenvidor.hongyan.android.view.CustomViewPager;

public interface GirlTabAdapter extends GirlListView {

    void setData(TabGirlBean tabBean);

    void setBannerPlaying(boolean playing);

    void setDisallowInterceptListener(CustomViewPager.OnDisallowInterceptTouchListener disallowInterceptListener);

    void notifyDataSetChanged();

    void setLoadState(int state);

    void clearData();

    int getSpanCount();
}
