/*
 * Pages through one beauty's contributor list from the beautyspacehoneylist_v3 API, with 20 rows
 * per page. refresh requests page 1 with load action 1. loadMore requests currentPage + 1 with
 * load action 0, only while hasMorePages holds. The loading flag blocks a new request until
 * onRawList or onError clears it. Each raw JSON array is parsed into HoneyUserBean objects and
 * passed to handleItems with the same load action.
 */
package com.zenvidor.hongyan.android.function.honey;

import android.content.Context;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.loader.LoadCallback;
import com.zenvidor.hongyan.android.common.loader.PagedLoader;
import com.zenvidor.hongyan.android.function.detail.bean.HoneyUserBean;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HoneyListLoader extends PagedLoader<HoneyUserBean> {

    private String targetUid = null;
    public HoneyListLoader(Context context, String targetUid, LoadCallback<HoneyUserBean> callback){
        super(context, callback);
        // Assigned after super so it replaces the superclass value. It is sent as the pagesize
        // parameter.
        pageSize = 20;
        this.targetUid = targetUid;
    }

    @Override
    public void setUp() {
        url = ServerUrls.apiUrl("beautyspacehoneylist_v3");
    }

    public void loadLocalDataAsync() {
        if (!loading) {
            loading = true;
            // extraParams is shared between calls. page and pagesize are overwritten each time,
            // and the target id entries added by either method remain in the map.
            extraParams.put("page", Integer.toString(1));
            extraParams.put("pagesize", Integer.toString(pageSize));
            if (targetUid != null) {
                extraParams.put("beauty_uid", targetUid);
            }

            requestPageByGet(extraParams, 1);
        }
    }

    public void loadNextPage() {
        if (!loading && hasMorePages()) {
            loading = true;
            extraParams.put("page", Integer.toString(currentPage + 1));
            extraParams.put("pagesize", Integer.toString(pageSize));
            if (targetUid != null) {
                extraParams.put("uid", targetUid);
            }
            requestPageByGet(extraParams, 0);
        }
    }

    @Override
    public void onRawList(String rawJson, int loadAction) throws JSONException {
        List<HoneyUserBean> items;
        // loading is cleared before parsing, so even a JSONException leaves the loader free for
        // the next request.
        loading = false;
        // An empty body counts as an empty page rather than an error. Malformed JSON throws
        // JSONException to the caller.
        if (TextUtils.isEmpty(rawJson)) {
            items = Collections.emptyList();
        } else {
            JSONArray jsonArray = new JSONArray(rawJson);
            items = new ArrayList<>();
            HoneyUserBean item;
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    item = new Gson().fromJson(JsonUtils.toStringOrEmpty(jsonArray.get(i)), new TypeToken<HoneyUserBean>() {
                    }.getType());
                    // Elements that Gson maps to null are skipped, so a page can hold fewer items
                    // than the array has elements.
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
        handleItems(items, loadAction);
    }

    @Override
    public void onError(String message, int loadAction) {
        // The flag is reset before the superclass reports the error, so a retry from that report
        // is not blocked.
        loading = false;
        super.onError(message, loadAction);
    }

    @Override
    public void onMoreItemsReceived(List<HoneyUserBean> items) {

    }

    @Override
    public void onItemsReceived(List<HoneyUserBean> items) {

    }

    public void loadMore() {
        loadNextPage();
    }

    public void refresh() {
        loadLocalDataAsync();
    }


}
