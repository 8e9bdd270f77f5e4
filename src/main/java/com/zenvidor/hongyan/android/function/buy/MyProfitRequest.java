/*
 * Pages through a profit list. Each reply's page.list entries become item beans appended to one
 * growing data object, and that object is returned to the callback every time. currentPage starts
 * at 0 and lastPage at 2 until a reply supplies last_page. loadNextPage raises the page and runs
 * the request again only when no load is running and more pages remain.
 */
package com.zenvidor.hongyan.android.function.buy;

import com.zenvidor.hongyan.android.function.buy.bean.MyProfitChildItemBean;
import com.zenvidor.hongyan.android.function.buy.bean.MyProfitSingleItemBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfitRequest extends BaseRequest<MyProfitChildItemBean> {
    /**
     * Shared across all pages and never cleared here, so each reply adds to the earlier rows.
     */
    private MyProfitChildItemBean profitData = new MyProfitChildItemBean();
    private int currentPage = 0;
    private int lastPage = 2;

    public MyProfitRequest(String url, ResponseCallback callback) {
        super(url, callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(currentPage));
        return params;
    }

    @Override
    public MyProfitChildItemBean parseResponse(JSONObject object) throws JSONException, IllegalStateException {
        // 没有 page 或 page 中没有 list 时，直接返回已有数据
        JSONObject pageObj = object.optJSONObject("page");
        // A reply without page or list leaves the data untouched and returns what has already been
        // collected.
        if (pageObj == null || !pageObj.has("list")) {
            return profitData;
        }

        if (pageObj.has("last_page")) {
            lastPage = pageObj.getInt("last_page");
        }

        // The list is read back as text and parsed again into a JSONArray.
        JSONArray array = new JSONArray(pageObj.optString("list"));

        List<MyProfitSingleItemBean> list = new ArrayList<MyProfitSingleItemBean>();
        MyProfitSingleItemBean itemBean;
        JSONObject obj;
        for (int j = 0; j < array.length(); j++) {
            obj = array.getJSONObject(j);
            itemBean = new MyProfitSingleItemBean();
            // gift_name fills the left top slot, time the left bottom, nickname the right bottom
            // and sum_gold the right top. optString turns absent keys into "".
            itemBean.setLeftTopStr(obj.optString("gift_name"));
            itemBean.setLeftBottomStr(obj.optString("time"));
            itemBean.setRightBottomStr(obj.optString("nickname"));
            itemBean.setRightTopStr(obj.optString("sum_gold"));
            list.add(itemBean);
        }
        profitData.addDatasSingleItemBeanList(list);
        return profitData;
    }

    public void loadNextPage() {
        if (!isLoading() && hasMorePages()) {
            // Sets requestType to 1 before the page counter moves and the next fetch starts.
            requestType = 1;
            currentPage++;
            super.execute();
        }
    }

    public boolean hasMorePages() {
        // For example, with last_page 3, a load at page 2 moves to page 3; then 3 > 3 is false and
        // paging stops.
        return lastPage > currentPage;
    }
}
