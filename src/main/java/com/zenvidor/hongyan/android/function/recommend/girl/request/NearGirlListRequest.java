/*
 * Pages through the nearby list endpoint and keeps one TabGirlBean. refresh fills it from page 1,
 * and loadMore extends it with the next page. getParams builds each request from the page,
 * save_cache_time and current_channel values that parseGirlList copied out of the previous
 * response, so every call depends on the last parse. A network first page is written to
 * RecommendDataCache. If the very first refresh fails, onError loads that cached copy and runs it
 * through the same parser and callbacks.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.request;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.cache.RecommendDataCache;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.AdvertBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabGirlBean;
import com.zenvidor.hongyan.android.utils.cache.CacheValue;
import com.zenvidor.hongyan.android.utils.cache.PayloadEncoder;
import com.zenvidor.hongyan.android.utils.cache.codec.ByteDecoder;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearGirlListRequest extends BaseRequest<TabGirlBean> {

    /**
     * Last page number parsed. getParams asks for currentPage + 1 on load more, and hasMore
     * compares it with lastPage. Both start at 0, so hasMore is false until a response sets them.
     */
    private int currentPage;
    private int lastPage;
    /**
     * Token taken only from refresh responses and echoed on every later request, so paged requests
     * keep the token of their first page.
     */
    private String saveCacheTime;
    //是否首次加载
    private boolean firstLoad = true;
    /**
     * True only while a cached payload is being parsed. This stops that payload from being saved
     * back to the cache.
     */
    private boolean fromNetwork = false;
    /**
     * Starts at 1 and is replaced by the channel each page reports; a negative value leaves the
     * parameter out of the request.
     */
    private int currentChannel = 1;

    /**
     * The single result object for the life of the request; each parse mutates and returns this
     * same instance.
     */
    private TabGirlBean tabGirls = new TabGirlBean();

    public NearGirlListRequest(
            IndexedResultCallback<TabGirlBean> responseCallback) {
        super(ServerUrls.apiUrl("nearbeautylist"), responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("pagesize", Integer.toString(18));
        // Refresh always asks for page 1. Load more asks for the page after the last parsed one,
        // so currentPage 2 gives page=3.
        if (requestType == 0) {
            params.put("page", "1");
        } else {
            params.put("page", Integer.toString(currentPage + 1));
        }
        if (saveCacheTime != null) {
            params.put("save_cache_time", saveCacheTime);
        }
        if (currentChannel > -1) {
            params.put("current_channel", Integer.toString(currentChannel));
        }
        return params;
    }

    @Override
    public TabGirlBean parseResponse(JSONObject jsonObject)
            throws JSONException, IllegalStateException {
        // Server results are network data, so the flag is cleared to let page 1 be cached.
        fromNetwork = false;
        return parseGirlList(jsonObject);
    }

    public TabGirlBean parseGirlList(JSONObject jsonObject) throws JSONException, IllegalStateException {
        // Any parse, even of an empty object, ends the first load, so a later error no longer
        // falls back to the cache.
        firstLoad = false;
        // A null or empty object leaves all state alone and returns the current result unchanged.
        if (jsonObject != null && !"{}".equals(jsonObject.toString())) {
            if (requestType == 0 && jsonObject.has("save_cache_time")) {
                saveCacheTime = jsonObject.optString("save_cache_time");
            }
            JSONObject pageJson = jsonObject.optJSONObject("page");
            List<GirlBean> girlList = null;
            if (pageJson != null) {
                if (pageJson.has("current_page")) {
                    currentPage = pageJson.getInt("current_page");
                }
                if (pageJson.has("last_page")) {
                    lastPage = pageJson.getInt("last_page");
                }
                if (pageJson.has("current_channel")) {
                    currentChannel = pageJson.getInt("current_channel");
                }
                Gson mGson = new Gson();
                // optJSONArray yields null when list is missing or not an array, leaving girlList
                // null.
                JSONArray listJson = pageJson.optJSONArray("list");
                if (listJson != null) {
                    girlList = mGson.fromJson(listJson.toString(),
                            new TypeToken<List<GirlBean>>() {
                            }.getType());
                }
            }
            // Built even without an advert key, so a refresh always replaces the adverts, with an
            // empty bean if none came.
            AdvertBean ab = new AdvertBean();
            List<AdvertBean.Advert> adverts = null;
            if (jsonObject.has("advert")) {
                Gson mGson = new Gson();
                adverts = mGson.fromJson(
                        jsonObject.optString("advert"),
                        new TypeToken<List<AdvertBean.Advert>>() {
                        }.getType());
                ab.setAdvert(adverts);
            }

            if (jsonObject.has("ratio")) {
                JSONObject ratio = jsonObject.getJSONObject("ratio");
                // The cast makes this a float division: w 3 and h 4 give 0.75. An h of 0 gives an
                // infinite or NaN ratio, not an exception.
                tabGirls.setW_hRatio((((float)ratio.getInt("w"))/ratio.getInt("h")));
            }

            // currentPage is the value just parsed, or the previous one if the page block lacked
            // it.
            if (currentPage == 1 && !fromNetwork){
                RecommendDataCache.getInstance().saveNearGirlData(jsonObject);
            }

            // Refresh replaces the list. Load more appends to it and swaps adverts only when the
            // new page brought some.
            if (requestType == 0) {
                tabGirls.setGirls(girlList);
                tabGirls.setAdverts(ab);
            } else {
                tabGirls.addGirls(girlList);
                if (adverts != null && adverts.size() > 0){
                    tabGirls.setAdverts(ab);
                }
            }
        }
        return tabGirls;
    }

    /**
     * Reads the saved first-page payload from RecommendDataCache. The result arrives through the
     * CacheValue callbacks, and only onLoaded and onLoadFailed act on it.
     */
    private void requestFromNetwork(){
        RecommendDataCache.getInstance().loadNearGirlData(new CacheValue() {
            @Override
            public void onFinish(PayloadEncoder encoder, Object params, Object tag) {

            }

            @Override
            public void onStart(PayloadEncoder encoder, Object params, Object tag) {

            }

            @Override
            public void onCancel(PayloadEncoder encoder, Object params, Object tag) {

            }

            @Override
            public void onLoaded(PayloadEncoder encoder, byte[] data, Object params, Object tag) {
                // Clears the inherited requesting flag before any outcome is reported.
                requesting = false;
                String jsonString = ByteDecoder.decode(data);
                JSONObject jsonObject;
                if (TextUtils.isEmpty(jsonString)) {
                    // Calls the base handler directly and skips this class's fallback, so a
                    // missing or unreadable cache ends in a network error.
                    NearGirlListRequest.super.onError(new ApiError(-3, ApiError.MSG_NETWORK_ERROR));
                    return;
                } else {
                    try {
                        jsonObject = new JSONObject(jsonString);
                    } catch (JSONException e) {
                        NearGirlListRequest.super.onError(new ApiError(-3, ApiError.MSG_NETWORK_ERROR));
                        return;
                    }
                }
                try {
                    // Marks the data as cached so parseGirlList does not write it back.
                    fromNetwork = true;
                    TabGirlBean girlBean = parseGirlList(jsonObject);
                    // The cached result goes through both inherited callbacks with the current
                    // requestType, which is 0 on this path.
                    if(simpleCallback != null) {
                        simpleCallback.onSuccess(girlBean);
                    }
                    if(resultCallback != null) {
                        resultCallback.onSuccess(girlBean, requestType);
                    }
                } catch (Exception e) {
                    ApiError error = new ApiError();
                    // The error carries the raw JSON as its message.
                    error.setError(-4, jsonObject.toString());
                    onError(error);
                }
            }

            @Override
            public void onLoadFailed(PayloadEncoder encoder, Exception e, Object params, Object tag) {
                requesting = false;
                onError(new ApiError(-3, ApiError.MSG_NETWORK_ERROR));
            }
        });
    }

    @Override
    public void onError(ApiError error) {
        //首次刷新失败时改从 RecommendDataCache 加载
        if (requestType == 0 && firstLoad){
            // Only the first refresh gets a fallback. The triggering error is dropped, and the
            // cache load reports its own outcome.
            requestFromNetwork();
        }else{
            super.onError(error);
        }
        // Cleared after either branch, so at most one cache fallback is attempted per instance.
        firstLoad = false;
    }

    public void refresh() {
        if (!isLoading()) {
            requestType = 0;
            super.execute();
        }
    }

    public void loadMore() {
        // Needs an idle request and a further page, for example currentPage 2 with lastPage 5.
        if (!isLoading() && hasMore()) {
            requestType = 1;
            super.execute();
        }
    }

    public boolean hasMore() {
        return lastPage > currentPage;
    }

    @Override
    public void start(){
        // Both entry points are blocked because requestType must be set first; refresh and
        // loadMore call the base execute directly.
        throw new UnsupportedOperationException("please use refresh or loadmore instead");
    }

    @Override
    public void execute() {
        throw new UnsupportedOperationException("please use refresh or loadmore instead");
    }
}
