/*
 * Pages through ChatListBean items from the beauty_cantake endpoint and keeps the merged list.
 * reload fetches page 1 and replaces the stored list; loadMore fetches the next page and appends
 * only items with a new id. requestType selects the branch in both getParams and parseItems.
 * Neither start path checks login; each starts only when no request is running.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.ChatListBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CanTakeRequest extends BaseRequest {

    /**
     * Null until the first response that contains a page list, so parseItems can return null
     * before that.
     */
    private List<ChatListBean> items;
    private int currentPage;
    /**
     * hasMore compares these two: current 1 and last 3 let loadMore ask for page 2.
     */
    private int lastPage;

    public CanTakeRequest(ResponseCallback<List<ChatListBean>> callback) {
        super(ServerUrls.apiUrl("beauty_cantake"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (requestType == 0) {
            params.put("page",1 + "");
        } else {
            params.put("page",currentPage+1 + "");

        }
        return params;
    }

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseItems(response);
    }

    public List<ChatListBean> parseItems(JSONObject response) throws JSONException, IllegalStateException {
        JSONObject page = response.optJSONObject("page");
        // A response without a page list leaves the stored items and page numbers unchanged.
        if( page == null || !page.has("list"))
            return items;
        if (page.has("current_page")) {
            currentPage = page.getInt("current_page");
        }
        if (page.has("last_page")) {
            lastPage = page.getInt("last_page");
        }
        Gson gson = new Gson();
        List<ChatListBean> list = gson.fromJson(page.optString("list"), new TypeToken<List<ChatListBean>>() {
        }.getType());

        if (requestType == 0) {
            setItems(list);
        } else {
            appendItems(list);
        }

        return items;
    }

    private void setItems(List<ChatListBean> items) {
        this.items = items;
    }

    /**
     * Requires items to hold a list already, which a parse with requestType 0 sets.
     */
    private void appendItems(List<ChatListBean> morePage) {
        List<ChatListBean> list = new ArrayList<>();
        for (ChatListBean item : morePage) {
            if (!containsItem(item)) {
                list.add(item);
            }
        }
        items.addAll(list);
    }

    /**
     * Treats two items as the same when their getId values match.
     */
    private boolean containsItem(ChatListBean chatListBean) {
        if (items == null || chatListBean == null) {
            return false;
        }
        for (ChatListBean cBean : items) {
            if (cBean.getId() == chatListBean.getId()) {
                return true;
            }
        }
        return false;
    }

    public void reload() {
        if (!isRunning()) {
            requestType = 0;
            super.execute();
        }
    }

    /**
     * Does nothing when a request is running or the last page has been reached; hasMore tells
     * whether more pages remain.
     */
    public void loadMore() {
        if (!isRunning() && hasMore()) {
            requestType = 1;
            super.execute();
        }
    }

    public boolean hasMore() {
        // Both fields start at 0, so before any response this is false and loadMore does nothing.
        return lastPage > currentPage;
    }
}
