/*
 * A lazily created singleton that keeps the last user-info JSON in CacheStore, under a key made of
 * a fixed prefix plus the uid. UserInfoRequest writes through saveData. loadData reads the string
 * back, checks that it parses as JSON and returns it re-serialized. Both methods do nothing unless
 * AccountManager reports account info.
 */
package com.zenvidor.hongyan.android.function.mine.usercache;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.prefs.CacheStore;
import com.zenvidor.hongyan.android.function.account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterCache {

    /**
     * Assigned only inside getInstance, which is synchronized, so concurrent calls to that method
     * build a single instance.
     */
    public static UserCenterCache instance = null;
    private String userId = null;
    private CacheStore store = null;

    public UserCenterCache() {
        store = CacheStore.getInstance(sfApplication.getAppContext());
        if (AccountManager.getInstance().getAccountInfo() != null) {
            // The uid is read once, here; every later save and load uses this value as the key
            // suffix. If there is no account at construction, userId stays null.
            userId = AccountManager.getInstance().getAccountInfo().getUid();
        }
    }

    public static synchronized UserCenterCache getInstance() {
        if (instance == null) {
            instance = new UserCenterCache();
        }
        return instance;
    }

    public void saveData(JSONObject data) {
        // The account check gates the write, but the key still uses the userId captured at
        // construction.
        if (AccountManager.getInstance().getAccountInfo() != null)
            store.put("mine_usercenter_data" + userId, data.toString());
    }

    public String loadData() {
        JSONObject ret = null;
        if (AccountManager.getInstance().getAccountInfo() != null) {
            String data = store.get("mine_usercenter_data" + userId);
            if (!TextUtils.isEmpty(data)) {
                JSONObject parsed;
                try {
                    // Text that is stored but does not parse is treated as absent: the exception
                    // is printed and null is returned.
                    parsed = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                if (!TextUtils.isEmpty(data)) {
                    ret = parsed;
                }
            }
        }
        // Example: stored {"a":1} comes back as {"a":1}; no account, no stored data or unparseable
        // data all give null.
        return ret != null ? ret.toString() : null;
    }
}
