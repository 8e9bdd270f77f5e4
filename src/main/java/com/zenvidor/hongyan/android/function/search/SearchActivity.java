/*
 * Search screen that finds GirlBean entries by a typed keyword. Setup in onCreate binds views and
 * listeners but runs no query. A search button click trims the text, stores it in keyword and
 * calls search, which builds a GirlSearchLoader with a page size derived from the screen height.
 * The loader's callback sends every outcome (first page, next page or error) into showResults,
 * which toggles the empty-result tip, the network tip and the loading footer. Scrolling to the end
 * asks the current loader for the next page, and connectivity events toggle the network tip.
 */
package com.zenvidor.hongyan.android.function.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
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
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.view.LoadMoreListView;
import com.zenvidor.hongyan.android.view.swipelist.SwipeMenuListView;

import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends IActivity implements View.OnClickListener {

    private EditText searchEditText;
    private SwipeMenuListView resultList;
    private GirlSearchLoader searchRequest;
    private GirlSearchAdapter resultAdapter;
    private ProgressBar loadingBar;

    private String keyword = null;
    private TextView noDataTip;
    private LinearLayout networkTip;
    private List<GirlBean> girls;
    private View loadingFooter;
    private ImageView loadingIcon;
    private TextView loadingText;
    private TextView searchResultTip;

    //清除关键词
    private ImageView clearButton;

    /**
     * 跳转到界面
     *
     * @param context Context
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        // NEW_TASK lets callers pass any Context, including a non-activity one such as the
        // application, which Android requires this flag for.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.setClass(context, SearchActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Only wires up the screen; no request is made until the search button is pressed.
        showShutUpDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the event bus so onEventMainThread gets no network events after the
        // screen is destroyed.
        sfApplication.unregisterEventBus(this);
    }

    private void showShutUpDialog() {
        searchEditText = findViewById(R.id.search_edittext);
        // Focus starts in the search box so the user can type at once.
        searchEditText.requestFocus();
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);
        clearButton = findViewById(R.id.iv_clear_account);
        resultList = findViewById(R.id.result_list);
        resultAdapter = new GirlSearchAdapter(this);
        loadingFooter = LayoutInflater.from(this).inflate(R.layout.loading_bar, null);
        loadingFooter.setVisibility(View.GONE);
        loadingFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.loading_bar_height)));
        loadingIcon = loadingFooter.findViewById(R.id.icon);
        loadingText = loadingFooter.findViewById(R.id.text);
        // The cast requires the icon in loading_bar to hold an AnimationDrawable, or a
        // ClassCastException is thrown here. The animation keeps running and is seen only while
        // the footer is visible.
        AnimationDrawable loadingIconAnim = (AnimationDrawable) loadingIcon.getDrawable();
        loadingIconAnim.start();
        // The footer is added before setAdapter, which ListView on older Android versions
        // requires. It starts GONE and is shown only during a load-more.
        resultList.addFooterView(loadingFooter);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(resultAdapter);
        resultList.setLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is fetched only when a search has run, the loader reports more
                // data and at least 10 rows are already listed. With fewer rows nothing is
                // requested and the footer stays hidden.
                if (searchRequest != null && searchRequest.hasMore()
                        && resultAdapter.getCount() >= 10) {
                    searchRequest.loadMore();
                    loadingFooter.setVisibility(View.VISIBLE);
                    loadingText.setText(R.string.loading_more);
                }
            }
        });

        loadingBar = findViewById(R.id.loading);
        noDataTip = findViewById(R.id.no_data_tip);
        networkTip = findViewById(R.id.network_tip);
        searchResultTip = findViewById(R.id.search_result_tv);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires onTextChanged, which hides this button again. The listed
                // results are left as they are.
                searchEditText.setText("");
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                int length = charSequence.length();
                if (length > 0) {
                    // The clear button is visible only while the box holds at least one character.
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;

            case R.id.search_button:
                InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation, so it closes even when the input turns
                // out empty.
                imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String inputKeyword = searchEditText.getText().toString().trim();
                // Whitespace-only input trims to empty, so a toast is shown and both keyword and
                // the current results stay unchanged.
                if (TextUtils.isEmpty(inputKeyword)) {
                    ToastUtil.showToastRes(R.string.search_null);
                    return;
                }
                keyword = inputKeyword;
                search();
                break;

            default:
                break;
        }
    }

    /**
     * 网络状态变化监听
     * @param event 事件
     */
    public void onEventMainThread(ConnectChangeReceiver.NetworkChangeEvent event) {
        // Shows the network tip while disconnected and hides it on reconnect, independent of any
        // search.
        networkTip.setVisibility(event.isConnected() ? View.GONE : View.VISIBLE);
    }

    /**
     * 搜索
     */
    private void search() {
        loadingBar.setVisibility(View.VISIBLE);
        resultList.removeFooterView(loadingFooter);
        resultList.addFooterView(loadingFooter);
        //每页条数:一屏可显示的条数再加一
        int pageSize = (int) (Math.ceil((DensityUtils.screenHeight - getResources()
                .getDimensionPixelSize(R.dimen.title_bar_height)) * 1.0F / DensityUtils.dp2px(55.0F)) + 1.0);
        // The page size above is the number of 55dp rows that fit below the title bar, rounded up,
        // plus one. With a screenHeight of 1920px, a 144px title bar and 55dp = 165px, 1776 / 165
        // = 10.76, which rounds up to 11, giving 12. The 1.0F makes the division floating-point so
        // ceil sees the fraction. Each search replaces the previous loader, so onLoadMore and
        // showResults always consult the latest query. The tag argument is null, so only the
        // keyword drives the search.
        searchRequest = new GirlSearchLoader(this, null, keyword, new RefreshCallback<GirlBean>(resultAdapter, null) {
            @Override
            public void onRefreshed(List<GirlBean> list, int i) {
                super.onRefreshed(list, i);
                showResults(list, true);
            }

            @Override
            public void onRefreshError(String s) {
                super.onRefreshError(s);
                // On failure the previously stored list is passed with false. Earlier results
                // therefore keep the network tip hidden, and it appears only when nothing has been
                // found.
                showResults(girls, false);
            }

            @Override
            public void onLoadedMore(List<GirlBean> list, int i) {
                super.onLoadedMore(list, i);
                // A loaded page goes through the same display logic, so tips and footer reflect
                // the list handed back here.
                showResults(list, true);
            }

            @Override
            public void onLoadMoreError(String s) {
                super.onLoadMoreError(s);
                showResults(girls, false);
            }
        });
        searchRequest.setPageSize(pageSize);
        // The page size is set before loadLocalDataAsync starts the request.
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
        searchResultTip.setVisibility(View.VISIBLE);
        boolean hasGirl = this.girls != null && this.girls.size() > 0;
        if (success || hasGirl) {
            networkTip.setVisibility(View.GONE);
        } else {
            //如果请求失败而且没搜到列表,要提示网络不可用
            networkTip.setVisibility(View.VISIBLE);
        }
        if (!hasGirl) {
            noDataTip.setText(R.string.search_no_relation_girl);
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            // The adapter receives the box's current untrimmed text, which can differ from keyword
            // if the user edited the box after searching.
            resultAdapter.setKeyword(searchEditText.getText().toString());
        }
        loadingBar.setVisibility(View.INVISIBLE);
        loadingFooter.setVisibility(View.GONE);
        // Once the loader reports no further pages, the footer is removed from the list instead of
        // only being hidden.
        if (!searchRequest.hasMore()) {
            resultList.removeFooterView(loadingFooter);
        }
    }

}
