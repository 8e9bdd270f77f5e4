package com.zenvidor.hongyan.android.view.swipelist;

/**
 * 为一行创建滑动菜单
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
