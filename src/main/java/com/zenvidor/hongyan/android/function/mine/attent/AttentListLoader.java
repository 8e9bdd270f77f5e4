/*
 * Loads the follow list of one uid, page by page, by POST from the common_attend_list endpoint.
 * refresh and loadMore start requests and put page, pagesize and u_id into the shared extraParams.
 * The loading flag blocks overlapping requests and is cleared on both the success path and the
 * error path. onRawList turns the response's JSON array into UserGirlBean objects with Gson and
 * passes them to handleItems, along with the requestPage value the request was made with.
 */
package com.zenvidor.hongyan.android.function.mine.attent;

import android.content.Context;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.loader.LoadCallback;
import com.zenvidor.hongyan.android.common.loader.PagedLoader;
import com.zenvidor.hongyan.android.function.common.UserGirlBean;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AttentListLoader extends PagedLoader<UserGirlBean> {
    private String uid = null;
    public AttentListLoader(Context context, String uid, LoadCallback<UserGirlBean> callback) {
        super(context, callback);
        this.uid = uid;
        // The default page size is 18; setPageSize can change it before a request.
        pageSize = 18;
    }

    @Override
    public void setUp() {
        url = ServerUrls.apiUrl("common_attend_list");
    }

    public void loadFirstPage() {
        if (!loading) {
            loading = true;
            // The first page is always "1", whatever currentPage holds.
            extraParams.put("page", Integer.toString(1));
            extraParams.put("pagesize", Integer.toString(pageSize));
            extraParams.put("u_id",String.valueOf(uid));
            // The last argument, 1 here and 0 for the next page, comes back as requestPage in
            // onRawList or onError.
            requestPageByPost(extraParams, 1);
        }
    }

    public void loadNextPage() {
        if (!loading && hasMorePages()) {
            loading = true;
            // Asks for the page after currentPage; for example, currentPage 2 sends page "3".
            extraParams.put("page", Integer.toString(currentPage + 1));
            extraParams.put("pagesize", Integer.toString(pageSize));
            extraParams.put("u_id",String.valueOf(uid));
            requestPageByPost(extraParams, 0);
        }
    }

    @Override
    public void onRawList(String result, int requestPage) throws JSONException {
        // Cleared before parsing, so a JSONException thrown below cannot leave later requests
        // blocked.
        loading = false;
        List<UserGirlBean> list = null;
        // An empty response counts as a page with no items, not as an error.
        if (TextUtils.isEmpty(result))
            list = Collections.emptyList();
        else {
            JSONArray arr = new JSONArray(result);
            list = new ArrayList<UserGirlBean>();
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    // Each element is turned back into a JSON string and parsed on its own;
                    // elements that parse to null are skipped, so the list can be shorter than the
                    // array.
                    UserGirlBean user = new Gson()
                            .fromJson(JsonUtils.toJsonString(arr.get(i)),
                                    new TypeToken<UserGirlBean>() {
                                    }.getType());
                    if (user != null)
                        list.add(user);
                }
            }
        }
        this.handleItems(list, requestPage);
    }

    @Override
    public void onError(String errorMessage, int requestPage) {
        // Cleared before the base error handling, so a retry started from the error callback is
        // not blocked by the flag.
        loading = false;
        super.onError(errorMessage, requestPage);
    }

    public void loadMore() {
        loadNextPage();
    }

    @Override
    public void onMoreItemsReceived(List<UserGirlBean> items) {

    }

    @Override
    public void onItemsReceived(List<UserGirlBean> items) {

    }

    public void refresh() {
        loadFirstPage();
    }
}
