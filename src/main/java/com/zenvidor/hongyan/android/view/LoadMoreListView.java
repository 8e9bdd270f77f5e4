/*
 * A ListView that registers itself as its own scroll listener, so it can ask for more data once
 * the last item is visible. onScroll records whether the bottom has been reached and forwards the
 * call to an optional outer listener. The next scroll-state change consumes that flag and calls
 * the load-more listener once. Other code must use setOuterScrollListener, because calling
 * setOnScrollListener would replace this view as the listener.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 自动加载更多的ListView
 * 
 */
public class LoadMoreListView extends ListView implements
		AbsListView.OnScrollListener {

	/**
	 * 加载更多监听器
	 * 
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener loadMoreListener;
	private AbsListView.OnScrollListener outerScrollListener;
	private boolean pendingLoadMore = false;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public LoadMoreListView(Context context) {
		this(context, null);
	}


	/**
	 * 设置加载更多监听器，滚动到底部时通知加载
	 */
	public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 *
	 * 方法说明: 如果Listview还有其他的页面想要监听状态那需要通过setOuterScrollListener来设置，哪监听哪回调吧！
	 */
	public void setOuterScrollListener(
			AbsListView.OnScrollListener outerScrollListener) {
		this.outerScrollListener = outerScrollListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView parent, int scrollState) {

		if (null != outerScrollListener) {
			outerScrollListener.onScrollStateChanged(parent, scrollState);
		}
		// Clearing the flag before the callback means one arrival at the bottom triggers at most
		// one load.
		if (pendingLoadMore) {
			pendingLoadMore = false;
			if (null != loadMoreListener) {
				loadMoreListener.onLoadMore();
			}
		}
	}


	/**
	 *
	 * @param view view类型
	 * @param firstVisibleItem 在当前屏幕显示的第一个条目位置
	 * @param visibleItemCount 当前一个屏幕所看到的条目数
	 * @param totalItemCount 总共条目的数量
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The flag is recomputed on every scroll callback, so scrolling away from the bottom
		// clears it. Example: first item 10, 5 visible, 15 in total gives 15 == 15 and sets it.
		ListAdapter adapter = view.getAdapter();

		/*
		* 当totalItemCount>0  表示有数据
		* firstVisibleItem+visibleItemCount == totalItemCount 当前第一个条目位置+当前屏幕显示条目的数量
		* 可以获取到当前滚动条的位置，即底部的信息
		*
		* */
		pendingLoadMore = (totalItemCount > 0)
				&& (((firstVisibleItem + visibleItemCount) == totalItemCount))
				&& (null != adapter) && (adapter.getCount() > 0);
		if (null != outerScrollListener) {
			outerScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

}
