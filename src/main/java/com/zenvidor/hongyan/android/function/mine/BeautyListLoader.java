/*
 * Fetches a paged list of BeautyBean items over GET from the haoqilists_v3 API endpoint, using the
 * url, pageSize, currentPage, loading and extraParams fields it inherits from PagedLoader. refresh
 * asks for page 1 with mode 1, and loadMore asks for currentPage + 1 with mode 0. The loading flag
 * lets only one request run at a time. The reply reaches onRawList, which parses the JSON array
 * text and passes the beans to handleItems with the same mode, or it reaches onError. Both clear
 * loading.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.content.Context;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.loader.LoadCallback;
import com.zenvidor.hongyan.android.common.loader.PagedLoader;
import com.zenvidor.hongyan.android.function.mine.bean.BeautyBean;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BeautyListLoader extends PagedLoader<BeautyBean> {
    public BeautyListLoader(Context context, LoadCallback<BeautyBean> listener) {
        super(context, listener);
        // Sent as the pagesize parameter on every request.
        this.pageSize = 20;
    }

    @Override
    public void setUp() {
        url = ServerUrls.apiUrl("haoqilists_v3");
    }

    /**
     * Returns at once while a request is in flight. extraParams is a shared map, so page and
     * pagesize replace the previous values on each call.
     */
    public void loadLocalDataAsync() {
        if (loading) {
            return;
        }
        loading = true;
        extraParams.put("page", Integer.toString(1));
        extraParams.put("pagesize", Integer.toString(pageSize));
        requestPageByGet(extraParams, 1);
    }

    public void loadNextPage() {
        // Paging stops after page 11: with currentPage at 10 the check passes and page 11 is
        // requested, and from 11 on nothing is sent.
        if (loading || !hasMorePages() || currentPage > 10) {
            return;
        }
        loading = true;
        extraParams.put("page", Integer.toString(currentPage + 1));
        extraParams.put("pagesize", Integer.toString(pageSize));
        requestPageByGet(extraParams, 0);
    }

    @Override
    public void onRawList(String jsonRaw, int mode) throws JSONException {
        // Cleared before parsing, so a JSONException from a malformed reply does not leave loading
        // stuck at true.
        loading = false;
        List<BeautyBean> articlelist;
        // Empty or null text still reaches handleItems, as an immutable empty list, so the mode is
        // delivered either way.
        if (TextUtils.isEmpty(jsonRaw)) {
            articlelist = Collections.emptyList();
        } else {
            JSONArray list = new JSONArray(jsonRaw);
            articlelist = new ArrayList<BeautyBean>();
            BeautyBean article;
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    article = new Gson().fromJson(
                            JsonUtils.toJsonString(list.get(i)), new TypeToken<BeautyBean>() {
                            }.getType());
                    // Elements that Gson maps to null are dropped, so the list can be shorter than
                    // the array.
                    if (article != null) {
                        articlelist.add(article);
                    }
                }
            }
        }
        handleItems(articlelist, mode);
    }

    @Override
    public void onError(String error, int mode) {
        // loading is reset only after the base handling, so a load started from inside
        // super.onError returns early.
        super.onError(error, mode);
        loading = false;
    }

    public void refresh() {
        loadLocalDataAsync();
    }


    @Override
    public void onItemsReceived(List<BeautyBean> items) {

    }

    @Override
    public void onMoreItemsReceived(List<BeautyBean> items) {

    }

    public void loadMore() {
        loadNextPage();
    }
}
