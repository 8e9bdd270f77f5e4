/*
 * Loads a list page by page over Volley, by GET or POST, and keeps every received item in one
 * shared list. Each response passes through handleResponse, which may cache a good refresh, reads
 * the page numbers and hands the raw list string to onRawList; handleItems merges a parsed batch
 * and reports to the LoadCallback. Action 1 means refresh and any other value means load more.
 * Failures go through onError, which on the first refresh with useCache set falls back to
 * loadLocalData.
 */
package com.zenvidor.hongyan.android.common.loader;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.prefs.CacheStore;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.VolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页及缓存加载工具类
 */
public abstract class PagedLoader<T> {
    /**
     * Handed to the callback on every success and cleared only by reset, which runs during a
     * non-empty refresh.
     */
    protected List<T> items;

    protected boolean loading;
    protected String url;

    protected boolean autoRefresh = true;

    /**
     * Read by hasMorePages only when lastPage is 0 or less; set false when a load-more returns no
     * items.
     */
    protected boolean hasMore = true;

    protected boolean cancelled = false;


    protected int startIndex;
    protected int pageCount;
    protected int currentPage;
    /**
     * Both start at 1, so hasMorePages is false until a response supplies page numbers;
     * current_page 2 with last_page 5 makes it true.
     */
    protected int lastPage;
    protected String cacheTime;
    protected int resultCount;
    protected int extraCount = 0; //需要在刷新成功后加入total中，不需要累计其他请求的条数

    protected LoadCallback<T> listener;
    protected ItemListener<T> itemListener;

    protected int pageSize = 10;
    protected Context context;

    //首次请求失败且启用缓存时, 改为加载本地缓存数据
    private boolean firstRequest = true;

    protected boolean useCache = false;

    protected Map<String, String> extraParams = new HashMap<String, String>();
    /**
     * Cache entries are written only when this is set; the fallback read depends on useCache and
     * loadLocalData instead.
     */
    protected String cacheKey = null;

    public PagedLoader(Context context, LoadCallback<T> listener) {
        this(context, listener, null);
    }

    public PagedLoader(Context context, String url, LoadCallback<T> listener) {
        // setUp already ran inside the delegated constructor, so url was still null while it
        // executed.
        this(context, listener, null);
        this.url = url;
    }

    public PagedLoader(Context context, LoadCallback<T> listener, ItemListener<T> itemListener) {
        this.listener = listener;
        this.itemListener = itemListener;
        this.context = context;

        currentPage = 1;
        lastPage = currentPage;

        assert listener != null;

        items = new ArrayList<T>();

        setUp();
    }

    /**
     * lastPage, hasMore and extraCount survive a reset, so page limits from the last response
     * remain.
     */
    protected void reset() {
        startIndex = 0;
        pageCount = 0;
        currentPage = 1;
        resultCount = 0;

        if (items != null) {
            items.clear();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFirstLoad() { return isLoading(); }
    public boolean isRefreshing() { return isLoading(); }

    public abstract void setUp();

    public boolean hasMore() { return hasMorePages(); }

    public boolean hasMorePages() {
        if (lastPage > 0) {
            return currentPage < lastPage;
        } else {
            return hasMore;
        }
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    /**
     * 将获取到的列表数据 转换成对象
     */
    public abstract void onRawList(String data, int action) throws JSONException;

    public abstract void onItemsReceived(List<T> items);

    public abstract void onMoreItemsReceived(List<T> items);

    /**
     * For a refresh the order is: report pending extraCount items as success, else fall back to
     * local data on the very first request with useCache on, else report the error.
     */
    public void onError(String error, int action) {
        if (action == 1) {
            if (extraCount > 0) {
                listener.onRefreshed(items, extraCount);
                extraCount = 0;
            } else if (firstRequest && useCache) {
                loadLocalDataAsync();
            } else {
                listener.onRefreshError(error);
            }
        } else {
            listener.onLoadMoreError(error);
        }
        // These run after loadLocalDataAsync returns, so both flags end false even when the
        // fallback already reported.
        loading = false;
        firstRequest = false;
    }

    /**
     * The argument map is sent, not the field of the same name; every Volley failure, whatever its
     * cause, is reported as ApiError.networkException.
     */
    public void requestPageByGet(Map<String, String> extraParams, final int action) {
        VolleyRequests.sendJsonGetRequest(
                url,
                extraParams,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        handleResponse(jsonObject, action, true);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onError(ApiError.networkException, action);
                    }
                });
    }

    public void requestPageByPost(Map<String, String> extraParams, final int action) {
        VolleyRequests.sendJsonPostRequest(
                url,
                extraParams,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        handleResponse(jsonObject, action, true);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onError(ApiError.networkException, action);
                    }
                });
    }

    /**
     * 处理网络请求返回的数据, 网络和缓存数据都走此方法
     */
    private void handleResponse(JSONObject jsonObject, int action, boolean writeCache) {
        JSONObject page = null;
        // Cleared before parsing, so a response with a bad status or bad JSON reports
        // onRefreshError instead of the cache fallback; only a Volley error on the first request
        // reaches that fallback.
        firstRequest = false;
        if (jsonObject != null) {
            //只有获取到正确的网络数据  并且是下拉刷新的时候, 才保存缓存
            if (cacheKey != null && writeCache && action == 1 && jsonObject.optInt("status") == 1) {
                // Stored before parsing, so a status-1 response is cached even if reading its list
                // later fails.
                CacheStore.getInstance(context).put(cacheKey, jsonObject.toString(), null);
            }

            try {
                int status = jsonObject.optInt("status");
                if (status == 1) { // 返回正确数据
                    JSONObject content = jsonObject.getJSONObject("data");

                    if (content.has("save_cache_time")) {
                        cacheTime = content.getString("save_cache_time");
                    }

                    if (content.has("page")) {
                        page = content.getJSONObject("page");
                    }

                    if (page != null) {
                        if (page.has("current_page")) {
                            currentPage = page.getInt("current_page");
                        }
                        if (page.has("last_page")) {
                            lastPage = page.getInt("last_page");
                        }
                        Logger.debug(getClass().getSimpleName(), "currentPage= " + currentPage + "  lastPage= " + lastPage);

                        onPageParsed(page);
                        onRawList(page.optString("list"), action);
                    } else {
                        // With no page object the subclass gets a null string; a page without a
                        // list key yields an empty string from optString.
                        onRawList((String) null, action);
                    }
                } else {
                    onError(NetworkUtils.parseStatus(jsonObject).getMessage(), action);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(ApiError.jsonException + "----" + jsonObject.optString("msg"), action);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                onError(e.getMessage(), action);
            }
        } else {
            onError(ApiError.serviceException, action);
        }
    }

    public void onPageParsed(JSONObject page) throws JSONException {

    }

    public void handleItems(List<T> items, int action) {
        // onItemsReceived runs first for both actions, before this.items changes; load-more
        // additionally calls onMoreItemsReceived.
        onItemsReceived(items);
        if (action == 1) {
            int total = 0;
            // An empty or null refresh keeps the old list. Example: 10 new items with extraCount 2
            // replace the list and onRefreshed gets a count of 12, then extraCount returns to 0.
            if (items != null && items.size() > 0) {
                total = items.size();
                reset();
                this.items.addAll(items);
                if (itemListener != null) {
                    itemListener.onItems(items);
                }

            }
            total += extraCount;
            extraCount = 0;
            listener.onRefreshed(this.items, total);
        } else {
            onMoreItemsReceived(items);
            if (items != null && items.size() > 0) {
                int size = items.size();
                this.items.addAll(items);
                if (itemListener != null) {
                    itemListener.onItems(items);
                }
                listener.onLoadedMore(this.items, size);
            } else {
                hasMore = false;
                listener.onNoMoreData();
            }
        }
        loading = false;
    }

    /**
     * The default null makes handleResponse call onError with ApiError.serviceException, and since
     * firstRequest is already false that becomes onRefreshError.
     */
    public JSONObject loadLocalData() {
        return null;
    }

    private void loadLocalDataAsync() {
        // Builds a new single-thread executor each call, and task.get below blocks the calling
        // thread until loadLocalData returns.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<JSONObject> task = executorService.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return loadLocalDataSnapshot();
            }

            public JSONObject loadLocalDataSnapshot() throws Exception {
                return loadLocalData();
            }
        });
        try {
            //数据加载时从缓存加载,不需要再写入缓存
            handleResponse(task.get(), 1, false);
        } catch (Exception e) {
            // An interrupt, a failure inside loadLocalData or an unchecked exception out of
            // handleResponse all end here as a refresh network error.
            onError(ApiError.networkException, 1);
        }
    }
}
