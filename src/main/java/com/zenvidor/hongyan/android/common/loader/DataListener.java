package com.zenvidor.hongyan.android.common.loader;

import java.util.List;

/**
 * 数据改变的监听, 请求成功
 */
public interface DataListener<T> {
    public void onDataChanged(List<T> items);

    // The name some callers use for onDataChanged.
    default void setData(List<T> items) { onDataChanged(items); }
}
