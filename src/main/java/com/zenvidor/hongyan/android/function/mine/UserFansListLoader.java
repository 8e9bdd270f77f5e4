/*
 * Loads a paged list of UserGirlBean items over POST from the common_fans_list API endpoint, using
 * the paging fields inherited from PagedLoader. refresh requests page 1 with mode 1, and loadMore
 * requests currentPage + 1 with mode 0. Each request puts page, pagesize and, when set,
 * attend_u_id into the shared extraParams map. There is no fixed page limit, so only hasMorePages
 * and the loading flag stop a request. Replies go to onRawList, which parses the JSON array for
 * handleItems, or to onError, and both clear loading.
 */
package com.zenvidor.hongyan.android.function.mine;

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

public class UserFansListLoader extends PagedLoader<UserGirlBean> {
    private String attendUid = null;
    //attendUid 不为空时作为 attend_u_id 参数传入
    public UserFansListLoader(Context context, String attendUid, LoadCallback<UserGirlBean> listener) {
        super(context, listener);
        // Twenty items per page, sent as pagesize.
        this.pageSize = 20;
        this.attendUid = attendUid;
    }

    @Override
    public void setUp() {
        url = ServerUrls.apiUrl("common_fans_list");
    }

    public void loadLocalDataAsync() {
        if (loading) {
            return;
        }
        loading = true;
        extraParams.put("page", Integer.toString(1));
        extraParams.put("pagesize", Integer.toString(pageSize));
        // Once put, the key stays in the shared map. attendUid is set only in the constructor, so
        // every request from this loader carries the same value.
        if (attendUid != null) {
            extraParams.put("attend_u_id", attendUid);
        }
        requestPageByPost(extraParams, 1);
    }

    public void loadNextPage() {
        // Paging ends only when hasMorePages returns false, or while a request is still running.
        if (loading || !hasMorePages()) {
            return;
        }
        loading = true;
        extraParams.put("page", Integer.toString(currentPage + 1));
        extraParams.put("pagesize", Integer.toString(pageSize));
        if (attendUid != null) {
            extraParams.put("attend_u_id", attendUid);
        }
        // Mode 0 marks an appended page; onRawList hands it on to handleItems unchanged.
        requestPageByPost(extraParams, 0);
    }

    @Override
    public void onRawList(String jsonRaw, int mode) throws JSONException {
        // Cleared before parsing, so a JSONException from a malformed body does not leave loading
        // stuck at true.
        loading = false;
        List<UserGirlBean> articlelist;
        // Empty or null text still calls handleItems, with an immutable empty list.
        if (TextUtils.isEmpty(jsonRaw)) {
            articlelist = Collections.emptyList();
        } else {
            JSONArray list = new JSONArray(jsonRaw);
            articlelist = new ArrayList<UserGirlBean>();
            UserGirlBean article;
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    article = new Gson().fromJson(
                            JsonUtils.toJsonString(list.get(i)), new TypeToken<UserGirlBean>() {
                            }.getType());
                    // Elements that Gson maps to null are skipped, so the result can be shorter
                    // than the array.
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
        // Cleared before the base handling, so a load started from within super.onError is not
        // blocked.
        loading = false;
        super.onError(error, mode);
    }

    public void refresh() {
        loadLocalDataAsync();
    }


    @Override
    public void onItemsReceived(List<UserGirlBean> items) {

    }

    @Override
    public void onMoreItemsReceived(List<UserGirlBean> items) {

    }

    public void loadMore() {
        loadNextPage();
    }
}
