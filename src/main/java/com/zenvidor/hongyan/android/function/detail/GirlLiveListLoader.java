/*
 * Pages through the live entries of one user by GET, adding that user's id to every request's
 * query parameters. loadFirstPage and loadNextPage share the loading flag and the extraParams map
 * with the base PagedLoader, and they fill both before calling requestPageByGet. onRawList turns a
 * JSON array string into LiveBean objects with Gson and passes them to handleItems with the
 * direction it was given. onPageParsed also records the "total" value when the response carries
 * one.
 */
package com.zenvidor.hongyan.android.function.detail;

import android.content.Context;

import com.zenvidor.hongyan.android.common.loader.LoadCallback;
import com.zenvidor.hongyan.android.common.loader.PagedLoader;
import com.zenvidor.hongyan.android.function.live.bean.LiveBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GirlLiveListLoader extends PagedLoader<LiveBean> {

    /**
     * Starts at 0 and keeps its previous value when a response has no "total" field.
     */
    public int totalCount;
    private String beautyUid;

    public GirlLiveListLoader(Context context, String url, LoadCallback<LiveBean> listener, String beautyUid) {
        super(context, url, listener);
        this.beautyUid = beautyUid;
    }

    @Override
    public void setUp() {

    }

    @Override
    public void onItemsReceived(List<LiveBean> list) {

    }

    /**
     * This does not read any local data; it only starts the first network page load.
     */
    public void loadLocalDataAsync() {
        loadFirstPage();
    }

    public void loadMore() {
        loadNextPage();
    }

    public void loadFirstPage() {
        // The loading flag drops any call made while a request is in flight. This class never
        // clears the flag, so later loads depend on the base class resetting it.
        if (!loading) {
            loading = true;
            extraParams.put("page", Integer.toString(1));
            extraParams.put("pagesize", Integer.toString(pageSize));
            extraParams.put("beauty_uid", beautyUid);
            requestPageByGet(extraParams, 1);
        }
    }

    public void loadNextPage() {
        if (!loading && hasMorePages()) {
            loading = true;
            // Asks for the page after currentPage, so a currentPage of 2 requests page 3.
            // beauty_uid is written again because extraParams is shared between calls.
            extraParams.put("page", Integer.toString(currentPage + 1));
            extraParams.put("pagesize", Integer.toString(pageSize));
            extraParams.put("last_id", Integer.toString(resultCount));
            extraParams.put("beauty_uid", beautyUid);
            requestPageByGet(extraParams, 0);
        }
    }

    @Override
    public void onPageParsed(JSONObject response) throws JSONException {
        super.onPageParsed(response);
        if (response.has("total")) {
            totalCount = response.getInt("total");
        }
    }

    @Override
    public void onMoreItemsReceived(List<LiveBean> list) {

    }

    @Override
    public void onRawList(String rawList, int direction) throws JSONException {
        // The anonymous TypeToken subclass keeps the generic List<LiveBean> type, which Gson needs
        // to build LiveBean elements.
        List<LiveBean> list = new Gson().fromJson(rawList, new TypeToken<List<LiveBean>>() {
        }.getType());
        handleItems(list, direction);
    }
}
