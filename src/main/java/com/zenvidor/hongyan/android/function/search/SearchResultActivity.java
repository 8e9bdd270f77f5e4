/*
 * Result list whose query comes from the launching Intent. onCreate binds the views, then search
 * reads search_type and search_content, builds a GirlSearchLoader for either a tag id or a
 * keyword, and starts it. Every loader outcome goes to showResults, which sets the empty-result
 * and network tips and hides the loading footer. Scrolling to the end requests another page, and
 * connectivity events toggle the network tip.
 */
package com.zenvidor.hongyan.android.function.search;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ConnectChangeReceiver;
import com.zenvidor.hongyan.android.common.loader.RefreshCallback;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.function.search.adapter.GirlSearchAdapter;
import com.zenvidor.hongyan.android.function.search.loader.GirlSearchLoader;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.view.LoadMoreListView;

import java.util.List;

/**
 * 搜索结果页
 */
public class SearchResultActivity extends IActivity {

	private LoadMoreListView resultList;
	private GirlSearchLoader searchRequest;
	private GirlSearchAdapter resultAdapter;
	private ProgressBar loadingBar;

	private String tagId = null;
	private String keyword = null;

	private TextView noDataTip;
	private int searchType;
	private LinearLayout networkTip;
	private List<GirlBean> girls;
	private View loadingFooter;
	private ImageView loadingIcon;
	private TextView loadingText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// Views and the adapter must exist before search, because the loader's callbacks update
		// them.
		showShutUpDialog();
		search();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sfApplication.unregisterEventBus(this);
		// Empties the adapter and drops the adapter and cached list references when the screen is
		// destroyed.
		resultAdapter.clear();
		resultAdapter = null;
		girls = null;
	}

	private void showShutUpDialog() {
		resultList = findViewById(R.id.result_list);
		resultAdapter = new GirlSearchAdapter(this);
		loadingFooter = LayoutInflater.from(this).inflate(R.layout.loading_bar, null);
		loadingFooter.setVisibility(View.GONE);
		loadingFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.loading_bar_height)));
		loadingIcon = loadingFooter.findViewById(R.id.icon);
		loadingText = loadingFooter.findViewById(R.id.text);
		AnimationDrawable loadingIconAnim = (AnimationDrawable) loadingIcon.getDrawable();
		loadingIconAnim.start();
		// The footer is attached before setAdapter and stays GONE until a load-more starts.
		resultList.addFooterView(loadingFooter);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(resultAdapter);
		loadingBar = findViewById(R.id.loading);
		noDataTip = findViewById(R.id.no_data_tip);
		networkTip = findViewById(R.id.network_tip);

		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		resultList.setLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// No minimum row count applies here: any remaining page is fetched whenever the
				// end of the list is reached.
				if (searchRequest != null && searchRequest.hasMore()) {
					searchRequest.loadMore();
					loadingFooter.setVisibility(View.VISIBLE);
					loadingText.setText(R.string.loading_more);
				}
			}
		});

	}

	/**
	 * 网络状态变化监听
	 *
	 * @param event 事件
	 */
	public void onEventMainThread(ConnectChangeReceiver.NetworkChangeEvent event) {
		networkTip.setVisibility(event.isConnected() ? View.GONE : View.VISIBLE);
	}

	/**
	 * 搜索
	 */
	private void search() {
		Intent intent = getIntent();
		// search_type defaults to 2 when absent. Only 1 selects tag search; every other value
		// searches by keyword.
		searchType = intent.getIntExtra("search_type", 2);
		//类型1按标签搜索,其余按关键词搜索
		if (searchType == 1) {
			// The tag arrives as an int and is sent as text, so a missing extra yields "-1".
			// keyword stays null in this branch, and tagId stays null in the other.
			tagId = String.valueOf(intent.getIntExtra("search_content", -1));
		} else {
			keyword = intent.getStringExtra("search_content");
		}
		//每页条数:一屏可显示的条数再加一
		int pageSize = (int) (Math.ceil((DensityUtils.screenHeight - getResources()
				.getDimensionPixelSize(R.dimen.title_bar_height)) * 1.0F / DensityUtils.dp2px(55.0F)) + 1.0);
		// For example, a 1280px screen with a 96px title bar and 55dp = 110px gives 1184 / 110 =
		// 10.76, which rounds up to 11 and becomes a page size of 12.
		searchRequest = new GirlSearchLoader(this, tagId, keyword, new RefreshCallback<GirlBean>(resultAdapter, null) {
			@Override
			public void onRefreshed(List<GirlBean> list, int i) {
				super.onRefreshed(list, i);
				showResults(list, true);
			}

			@Override
			public void onRefreshError(String s) {
				super.onRefreshError(s);
				// A failed refresh redisplays the stored list with false, so the network tip
				// appears only if nothing was ever found.
				showResults(girls, false);
			}

			@Override
			public void onLoadedMore(List<GirlBean> list, int i) {
				super.onLoadedMore(list, i);
				showResults(list, true);
			}

			@Override
			public void onLoadMoreError(String s) {
				super.onLoadMoreError(s);
				showResults(girls, false);
			}
		});
		searchRequest.setPageSize(pageSize);
		searchRequest.loadLocalDataAsync();
	}

	/**
	 * 显示搜索结果
	 *
	 * @param girls   搜索结果
	 * @param success 请求是否成功
	 */
	private void showResults(List<GirlBean> girls, boolean success) {
		// The list is kept so that the error callbacks can redisplay it.
		this.girls = girls;
		boolean hasGirl = this.girls != null && this.girls.size() > 0;
		if (success || hasGirl) {
			networkTip.setVisibility(View.GONE);
		} else {
			//如果请求失败而且没搜到列表,要提示网络不可用
			networkTip.setVisibility(View.VISIBLE);
		}
		if (!hasGirl) {
			// The empty-result message names tags for tag searches and girls otherwise.
			if (searchType == 1) {
				noDataTip.setText(R.string.search_no_relation_tag);
			} else {
				noDataTip.setText(R.string.search_no_relation_girl);
			}
			noDataTip.setVisibility(View.VISIBLE);
		} else {
			resultList.setVisibility(View.VISIBLE);
		}
		loadingBar.setVisibility(View.INVISIBLE);
		loadingFooter.setVisibility(View.GONE);
		// The footer is removed for good once the loader reports no more pages.
		if (!searchRequest.hasMore()) {
			resultList.removeFooterView(loadingFooter);
		}
	}

}
