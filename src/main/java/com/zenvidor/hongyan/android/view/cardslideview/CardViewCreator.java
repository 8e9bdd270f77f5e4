package com.zenvidor.hongyan.android.view.cardslideview;

import android.content.Context;
import android.view.View;

/**
 * 为 CardViewPager 的每一页创建卡片
 */
public interface CardViewCreator<T> {
    View createView(Context context, T data, int position);
}
