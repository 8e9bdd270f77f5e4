/*
 * Lazily created singleton that stores recommendation JSON as text in the app-wide CacheStore and
 * reads it back asynchronously. Each save/load pair shares one fixed key. saveJson lets callers
 * choose their own key, but this class has no loader for those keys.
 */
package com.zenvidor.hongyan.android.function.recommend.cache;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.prefs.CacheStore;
import com.zenvidor.hongyan.android.utils.cache.CacheValue;

import org.json.JSONObject;

public class RecommendDataCache{
    private static RecommendDataCache instance;

    private CacheStore store;

    private RecommendDataCache() {
        store = CacheStore.getInstance(sfApplication.getAppContext());
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the store is bound
     * to the application context rather than to an activity.
     */
    public synchronized static RecommendDataCache getInstance() {
        if (instance == null) {
            instance = new RecommendDataCache();
        }
        return instance;
    }

    public void saveGirlData(JSONObject json) {
        store.put("recommend_girl_data", json.toString());
    }

    public void saveNearGirlData(JSONObject json) {
        store.put("recommend_near_girl_data", json.toString());
    }

    public void saveUserData(JSONObject json) {
        store.put("recommend_user_data", json.toString());
    }

    public void saveJson(String key, JSONObject json) {store.put(key,json.toString());}

    /**
     * The cached text arrives later through the CacheValue callback rather than as a return value.
     */
    public void loadGirlData(CacheValue value) {
        store.loadTextAsync("recommend_girl_data", value);
    }

    public void loadNearGirlData(CacheValue value) {
        store.loadTextAsync("recommend_near_girl_data", value);
    }

    public void loadUserData(CacheValue value) {
        store.loadTextAsync("recommend_user_data", value);
    }
}
