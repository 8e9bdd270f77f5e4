/*
 * User search screen: the user types a keyword and gets a list of SearchUserBean matches. It
 * reuses the activity_search layout with its own hint, adapter and empty-result text. Pressing
 * search trims and stores the keyword, then search builds a UserSearchLoader sized to the screen
 * and starts it. All loader outcomes flow into showResults, which decides which tips, list and
 * footer are visible. Reaching the end of a list with at least 10 rows asks the same loader for
 * the next page, while connectivity events toggle the network tip on their own.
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
import com.zenvidor.hongyan.android.function.search.loader.UserSearchLoader;
import com.zenvidor.hongyan.android.function.search.adapter.SearchUserBean;
import com.zenvidor.hongyan.android.function.search.adapter.UserSearchAdapter;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.view.LoadMoreListView;
import com.zenvidor.hongyan.android.view.swipelist.SwipeMenuListView;

import java.util.List;

/**
 * 搜索界面
 */
public class SearchUserActivity extends IActivity implements View.OnClickListener {

    private EditText searchEditText;
    private SwipeMenuListView resultList;
    private UserSearchLoader searchRequest;
    private UserSearchAdapter resultAdapter;
    private ProgressBar loadingBar;

    private String keyword = null;
    private TextView noDataTip;
    private LinearLayout networkTip;
    private List<SearchUserBean> users;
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
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK allows starting from a non-activity Context, which Android otherwise rejects.
        starter.setClass(context, SearchUserActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Only binds views; the first request waits for the search button.
        showShutUpDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event-bus delivery so network events no longer reach this destroyed screen.
        sfApplication.unregisterEventBus(this);
    }

    private void showShutUpDialog() {
        searchEditText = findViewById(R.id.search_edittext);
        searchEditText.requestFocus();
        // The layout is shared, so the hint is replaced here to ask for a user instead.
        searchEditText.setHint(R.string.str_search_user_hint);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);
        clearButton = findViewById(R.id.iv_clear_account);
        resultList = findViewById(R.id.result_list);
        resultAdapter = new UserSearchAdapter(this);
        loadingFooter = LayoutInflater.from(this).inflate(R.layout.loading_bar, null);
        loadingFooter.setVisibility(View.GONE);
        loadingFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.loading_bar_height)));
        loadingIcon = loadingFooter.findViewById(R.id.icon);
        loadingText = loadingFooter.findViewById(R.id.text);
        // The icon in loading_bar must carry an AnimationDrawable, otherwise this cast throws. The
        // animation runs continuously and shows only while the footer is visible.
        AnimationDrawable loadingIconAnim = (AnimationDrawable) loadingIcon.getDrawable();
        loadingIconAnim.start();
        // Attached before setAdapter, as older ListView versions require. The footer remains GONE
        // until a page load begins.
        resultList.addFooterView(loadingFooter);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(resultAdapter);
        resultList.setLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // All three conditions must hold: a loader exists, it reports more pages, and at
                // least 10 rows are listed. For example, 7 results never trigger a second request.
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
                // Emptying the box hides this button through onTextChanged. Current results remain
                // listed.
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
                // The clear button tracks the text length, visible only when the box is non-empty.
                if (length > 0) {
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
                // The keyboard closes before the input is checked, so an empty search also
                // dismisses it.
                imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String inputKeyword = searchEditText.getText().toString().trim();
                // Input of only spaces trims to empty: a toast appears, and neither keyword nor
                // the results change.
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
     *
     * @param event 事件
     */
    public void onEventMainThread(ConnectChangeReceiver.NetworkChangeEvent event) {
        // Connectivity alone drives this tip, independent of whether a search is running.
        networkTip.setVisibility(event.isConnected() ? View.GONE : View.VISIBLE);
    }

    /**
     * 搜索
     */
    private void search() {
        loadingBar.setVisibility(View.VISIBLE);
        // A previous search may have detached the footer; attach it again for this query.
        resultList.removeFooterView(loadingFooter);
        resultList.addFooterView(loadingFooter);
        //每页条数:一屏可显示的条数再加一
        int pageSize = (int) (Math.ceil((DensityUtils.screenHeight - getResources()
                .getDimensionPixelSize(R.dimen.title_bar_height)) * 1.0F / DensityUtils.dp2px(55.0F)) + 1.0);
        // The page size is the count of 55dp rows fitting under the title bar, rounded up, plus
        // one. With a 2340px screen, a 168px title bar and 55dp = 165px, 2172 / 165 = 13.16, which
        // rounds up to 14, giving 15. Each search swaps in a new loader with a null tag, so later
        // load-more calls and the hasMore check use this query.
        searchRequest = new UserSearchLoader(this, null, keyword, new RefreshCallback<SearchUserBean>(resultAdapter, null) {
            @Override
            public void onRefreshed(List<SearchUserBean> list, int i) {
                super.onRefreshed(list, i);
                showResults(list, true);
            }

            @Override
            public void onRefreshError(String s) {
                super.onRefreshError(s);
                // Errors redisplay the previously stored users with false, so the network tip
                // appears only when no users are held.
                showResults(users, false);
            }

            @Override
            public void onLoadedMore(List<SearchUserBean> list, int i) {
                super.onLoadedMore(list, i);
                // Newly loaded pages pass through the same visibility logic as the first page.
                showResults(list, true);
            }

            @Override
            public void onLoadMoreError(String s) {
                super.onLoadMoreError(s);
                showResults(users, false);
            }
        });
        searchRequest.setPageSize(pageSize);
        // The page size must be set before this call starts loading.
        searchRequest.loadLocalDataAsync();
    }

    /**
     * 显示搜索结果
     *
     * @param users   搜索结果
     * @param success 请求是否成功
     */
    private void showResults(List<SearchUserBean> users, boolean success) {
        // Stored so that the error callbacks can show the last successful list again.
        this.users = users;
        searchResultTip.setVisibility(View.VISIBLE);
        boolean hasGirl = this.users != null && this.users.size() > 0;
        if (success || hasGirl) {
            networkTip.setVisibility(View.GONE);
        } else {
            //如果请求失败而且没搜到列表,要提示网络不可用
            networkTip.setVisibility(View.VISIBLE);
        }
        if (!hasGirl) {
            noDataTip.setText(R.string.search_no_relation_user);
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            // The adapter gets the box's current, untrimmed text, not the stored keyword.
            resultAdapter.setKeyword(searchEditText.getText().toString());
        }
        loadingBar.setVisibility(View.INVISIBLE);
        loadingFooter.setVisibility(View.GONE);
        // When the loader reports no more pages, the footer is detached from the list rather than
        // only hidden.
        if (!searchRequest.hasMore()) {
            resultList.removeFooterView(loadingFooter);
        }
    }

}
