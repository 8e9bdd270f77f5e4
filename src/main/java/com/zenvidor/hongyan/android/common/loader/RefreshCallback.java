/*
 * Adapts LoadCallback results to a DataListener and a SwipeRefreshLayout: both kinds of success
 * pass the received list to onDataChanged while notifyEnabled is true, and every outcome turns the
 * spinner off. Errors only stop the spinner; their message is not shown. A null refreshLayout is
 * tolerated everywhere.
 */
package com.zenvidor.hongyan.android.common.loader;

import android.support.v4.widget.SwipeRefreshLayout;

import java.util.List;

/**
 * 下拉刷新的数据回调, 如果是请求成功,即在请求成功时方法内关闭刷新组件的刷新状态
 */
public class RefreshCallback<T> implements LoadCallback<T> {
    private List<T> items;
    private DataListener<T> dataListener;
    private SwipeRefreshLayout refreshLayout;

    private boolean notifyEnabled = true;

    /**
     * @param refreshLayout 下拉刷新的布局, 如果请求成功或失败会关闭刷新状态
     */
    public RefreshCallback(DataListener<T> dataListener, SwipeRefreshLayout refreshLayout) {
        this.dataListener = dataListener;
        this.refreshLayout = refreshLayout;
    }

    private void hideRefreshOnError(String msg) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void hideRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefreshed(List<T> items, int newItemCount) {
        if (notifyEnabled) {
            // dataListener is called without a null check, so it must be non-null while
            // notifications are on.
            dataListener.onDataChanged(items);
        }
        this.items = items;
        hideRefresh();
    }

    @Override
    public void onRefreshError(String msg) {
        hideRefreshOnError(msg);
    }

    @Override
    public void onLoadedMore(List<T> items, int newItemCount) {
        // Receives whatever list the loader passes; PagedLoader passes its whole accumulated list,
        // so onDataChanged gets the full list, not only the new page.
        if (notifyEnabled) {
            dataListener.onDataChanged(items);
        }
        this.items = items;
        hideRefresh();
    }

    @Override
    public void onLoadMoreError(String msg) {
        hideRefreshOnError(msg);
    }

    @Override
    public void onNoMoreData() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

}
