/*
 * Loads user-search results in pages of twelve from the searchuser endpoint by GET, narrowed by an
 * optional tag id and nickname. The inherited loading flag blocks overlapping requests. Both load
 * methods put page, pagesize and the non-null filters into extraParams before calling
 * requestPageByGet: id 1 for the first page, id 0 for later pages. The raw reply is parsed by Gson
 * in onRawList and passed with its request id to handleItems.
 */
package com.zenvidor.hongyan.android.function.search.loader;

import android.content.Context;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.loader.LoadCallback;
import com.zenvidor.hongyan.android.common.loader.PagedLoader;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.search.adapter.SearchUserBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * 搜索用户
 */
public class UserSearchLoader extends PagedLoader<SearchUserBean> {
    private String tagId;
    private String nickname;

    public UserSearchLoader(Context context, String tagId, String nickname, LoadCallback<SearchUserBean> callback) {
        super(context, callback);
        this.tagId = tagId;
        this.nickname = nickname;
        // Replaces the inherited page size with 12 results per request.
        this.pageSize = 12;
    }

    @Override
    public void setUp() {
        // setUp sets the endpoint address that requestPageByGet uses.
        this.url = ServerUrls.apiUrl("searchuser");
    }

    public void loadLocalDataAsync() {
        loadFirstPage();
    }

    public void loadMore() {
        loadNextPage();
    }

    @Override
    public void onItemsReceived(List<SearchUserBean> items) {
    }

    public void loadFirstPage() {
        // Returns at once while a previous request is still loading.
        if (loading) {
            return;
        }
        loading = true;
        extraParams.put("page", Integer.toString(1));
        extraParams.put("pagesize", Integer.toString(pageSize));
        // Only non-null filters become query parameters, so an absent tag or nickname is simply
        // not sent.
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
        // Stops when the inherited paging state says the last page was already loaded.
        if (!hasMorePages()) {
            return;
        }

        loading = true;
        // Asks for the page after the current one; after page 1 this sends page 2.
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
    public void onMoreItemsReceived(List<SearchUserBean> items) {
    }

    @Override
    public void onRawList(String rawList, int requestId) throws JSONException {
        // TextUtils.isEmpty is true for both null and "", giving an empty list. Any other reply is
        // parsed as a JSON array of SearchUserBean.
        List<SearchUserBean> items = TextUtils.isEmpty(rawList) ? Collections.<SearchUserBean> emptyList() : new Gson()
                .fromJson(rawList, new TypeToken<List<SearchUserBean>>() {
                }.getType());
        handleItems(items, requestId);
    }
}
