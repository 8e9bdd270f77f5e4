/*
 * Fetches beauty-search results page by page from the searchbeauty endpoint using GET, filtered by
 * an optional tag id and nickname, twelve items per page. loadFirstPage and loadNextPage share the
 * inherited loading flag, so only one request is in flight at a time. Both fill the inherited
 * extraParams map and call requestPageByGet, using request id 1 for a first page and 0 for a
 * following one. onRawList parses the JSON array reply with Gson and hands the list and request id
 * to handleItems.
 */
package com.zenvidor.hongyan.android.function.search.loader;

import android.content.Context;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.loader.LoadCallback;
import com.zenvidor.hongyan.android.common.loader.PagedLoader;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * 颜值搜索
 */
public class GirlSearchLoader extends PagedLoader<GirlBean> {
    // 标签
    private String tagId;
    // 昵称
    private String nickname;

    public GirlSearchLoader(Context context, String tagId, String nickname, LoadCallback<GirlBean> callback) {
        super(context, callback);
        this.tagId = tagId;
        this.nickname = nickname;
        // Overrides the inherited page size, so each request asks for 12 results.
        this.pageSize = 12;
    }

    @Override
    public void setUp() {
        // The endpoint URL is assigned in setUp rather than in the constructor.
        this.url = ServerUrls.apiUrl("searchbeauty");
    }

    @Override
    public void onItemsReceived(List<GirlBean> items) {

    }

    public void loadLocalDataAsync() {
        loadFirstPage();
    }

    public void loadMore() {
        loadNextPage();
    }

    public void loadFirstPage() {
        // A request already in flight makes this call a no-op rather than queuing a second one.
        if (loading) {
            return;
        }
        loading = true;
        extraParams.put("page", Integer.toString(1));
        extraParams.put("pagesize", Integer.toString(pageSize));
        // Null filters are left out of the query, so the search then runs without that criterion.
        if (tagId != null) {
            extraParams.put("tag_id", tagId);
        }
        if (nickname != null) {
            extraParams.put("nickname", nickname);
        }
        requestPageByGet(extraParams, 1);
    }

    public void loadNextPage() {
        if (loading) {
            return;
        }
        // No request is made once the inherited paging state reports no further pages.
        if (!hasMorePages()) {
            return;
        }

        loading = true;
        // The next page number follows the last loaded page; with currentPage 2 the request asks
        // for page 3.
        extraParams.put("page", Integer.toString(currentPage + 1));
        extraParams.put("pagesize", Integer.toString(pageSize));
        if (tagId != null) {
            extraParams.put("tag_id", tagId);
        }
        if (nickname != null) {
            extraParams.put("nickname", nickname);
        }
        requestPageByGet(extraParams, 0);
    }

    @Override
    public void onMoreItemsReceived(List<GirlBean> items) {

    }

    @Override
    public void onRawList(String rawList, int requestId) throws JSONException {
        // A null or empty reply becomes an empty list without calling Gson. Otherwise the text is
        // parsed as a JSON array of GirlBean.
        List<GirlBean> items = TextUtils.isEmpty(rawList) ? Collections.<GirlBean> emptyList() : new Gson().fromJson(
                rawList, new TypeToken<List<GirlBean>>() {
                }.getType());
        handleItems(items, requestId);
    }
}
