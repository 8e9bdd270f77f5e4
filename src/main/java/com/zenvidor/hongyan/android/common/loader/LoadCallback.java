/*
 * Refresh and load-more outcomes arrive on separate methods; successes pass the list plus a count
 * of new items.
 */
package com.zenvidor.hongyan.android.common.loader;

import java.util.List;

/**
 * 分页加载回调接口
 */
public interface LoadCallback<T> {
    void onRefreshed(List<T> items, int newItemCount);

    void onRefreshError(String msg);

    void onNoMoreData();

    void onLoadedMore(List<T> items, int newItemCount);

    void onLoadMoreError(String msg);
}
