package com.zenvidor.hongyan.android.common.loader;

import java.util.List;

/**
 * 数据改变的监听, 请求成功
 */
public interface DataListener<T> {
    public void onDataChanged(List<T> items);
}
