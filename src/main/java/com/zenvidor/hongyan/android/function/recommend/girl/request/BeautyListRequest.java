/*
 * Pages through a list of BeautyItemBean from the server and keeps the merged result between
 * calls. reload asks for page 1 and replaces the list; loadMore asks for currentPage + 1 and
 * appends only items whose id is not yet present. Both set the inherited requestType before
 * execute, so getParams and parseBeauties pick the matching branch. Both start only while the
 * account is logged in and no request is running. loadBeauties sets whether the tag_type filter is
 * sent and then reloads.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.request;

import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyListRequest extends BaseRequest {
    /**
     * Accumulated result, returned by every parse, including a parse of a response that has no
     * page data.
     */
    private List<BeautyItemBean> beauties;
    /**
     * Page numbers from the last response that carried them; loadMore starts only while lastPage
     * is greater than currentPage.
     */
    private int currentPage;
    private int lastPage;
    private int pageSize = 1000;
    /**
     * A value of 1 adds tag_type=1 to the query; 0 leaves the parameter out.
     */
    private int tagType = 0;

    public BeautyListRequest(String url, ResponseCallback callback) {
        super(url, callback);
        beauties = new ArrayList<BeautyItemBean>();
    }

    public void loadBeauties( boolean isNewFish) {
        if(isNewFish){
            tagType = 1;
        }else {
            tagType = 0;
        }
        if (requesting)
            cancel();
        Logger.info("BeautyList", "start =" + System.currentTimeMillis());
        reload();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // requestType 0 always asks for page 1; otherwise the request asks for the page after the
        // last one parsed, so current_page 2 gives page=3.
        if (requestType == 0) {
            params.put("page",1 + "");
        } else {
            params.put("page",currentPage+1 + "");

        }
        if(tagType == 1){
            Logger.log("BeautyListRequest = new fish");
            params.put("tag_type",tagType +"");
        }
        return params;
    }

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBeauties(response);
    }

    public List<BeautyItemBean> parseBeauties(JSONObject response) throws JSONException, IllegalStateException {
        JSONObject page = response.optJSONObject("page");
        if(tagType == 1){
            Logger.log("BeautyListRequest = get List");
        }
        // When there is no page object, or it has no list, the stored list and page numbers stay
        // unchanged.
        if (page == null|| !page.has("list"))
            return beauties;

        if (page.has("current_page")) {
            currentPage = page.getInt("current_page");
        }
        if (page.has("last_page")) {
            lastPage = page.getInt("last_page");
        }
        Gson gson = new Gson();
        List<BeautyItemBean> items = gson.fromJson(page.optString("list"), new TypeToken<List<BeautyItemBean>>() {
        }.getType());

        Logger.info("BeautyList", "end =" + System.currentTimeMillis());

        // The same requestType that chose the page in getParams decides here between replacing and
        // appending.
        if (requestType == 0) {
            setBeauties(items);
        } else {
            appendBeauties(items);
        }

        return beauties;
    }

    private void setBeauties(List<BeautyItemBean> beauties) {
        // The list produced by Gson becomes the one that later appends add to.
        this.beauties = beauties;
    }

    private void appendBeauties(List<BeautyItemBean> additions) {
        List<BeautyItemBean> morePage = new ArrayList<>();
        for (BeautyItemBean user : additions) {
            if (!containsBeauty(user)) {
                morePage.add(user);
            }
        }
        beauties.addAll(morePage);
    }

    /**
     * A linear scan comparing getId values, so each append does about (stored count × added count)
     * comparisons.
     */
    private boolean containsBeauty(BeautyItemBean user) {
        if (beauties == null || user == null) {
            return false;
        }
        for (BeautyItemBean item : beauties) {
            if (item.getId() == user.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 还有下一页时加载下一页（追加到列表后面），返回是否开始加载
     */
    public boolean loadMore() {
        // With current_page 3 and last_page 3 nothing starts and false is returned.
        if (lastPage > currentPage && AccountManager.getInstance().isLogin() && !isRunning()) {
            requestType = 1;
            super.execute();
            return true;
        }
        return false;
    }

    public void reload() {
        // Unlike loadMore, reload reports nothing about whether a request started.
        if (AccountManager.getInstance().isLogin() && !isRunning()) {
            requestType = 0;
            super.execute();
        }
    }
}
