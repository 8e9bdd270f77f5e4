/*
 * Keeps the current star-beauty info and last week's top result in one shared instance and lets
 * callers wait until both have arrived. runWhenReady queues a listener and starts both requests
 * through refresh. Each success handler sets its loaded flag and, once both flags are set, runs
 * and clears the queue. The flags are never reset, so after the first full load later callers run
 * at once against the cached beans; clearInstance is the only way to start over.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty;

import com.zenvidor.hongyan.android.function.recommend.starbeauty.request.LastWeekTopRequest;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.request.StarBeautyInfoRequest;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StartBeautyTopBean;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class StarBeautyManager {
    private static StarBeautyManager instance;

    private StarBeautyManager() {}

    public static synchronized StarBeautyManager getInstance() {
        if (instance == null) {
            instance = new StarBeautyManager();
        }
        return instance;
    }
    public static void clearInstance() {
        instance = null;
    }
    private StarBeautyInfoBean beautyInfo;
    private StartBeautyTopBean topBean;

    private boolean infoLoaded = false;
    private boolean topLoaded = false;
    /**
     * Listeners waiting for both responses; they run once, in the order they were added, and are
     * then dropped.
     */
    private List<StarBeautyListener> pendingCallbacks = new ArrayList<>();
    private boolean isReady() {
        return infoLoaded && topLoaded;
    }
    public interface StarBeautyListener {
        // Implementers override one of these names; each default hands on to the next.
        default void onReady() { onInfoChanged(); }
        default void onInfoChanged() { onLoaded(); }
        default void onLoaded() { }
    }
    /**
     * When not yet ready, the listener is queued first and refresh then starts both loads; a
     * request that is already in flight is not posted again.
     */
    public void runWhenReady(StarBeautyListener callback) {
        if (isReady()) {
            callback.onReady();
        } else {
            pendingCallbacks.add(callback);
            refresh();
        }
    }
    private void flushCallbacks() {
        if (pendingCallbacks == null || pendingCallbacks.size() <= 0) {
            return;
        }
        for (StarBeautyListener callback : pendingCallbacks) {
            callback.onReady();
        }
        pendingCallbacks.clear();
    }
    // The names callers use for runWhenReady, getBeautyInfo, refresh and hasActivity.
    public void addListener(StarBeautyListener callback) { runWhenReady(callback); }
    public void setListener(StarBeautyListener callback) { runWhenReady(callback); }
    public StarBeautyInfoBean getInfo() { return getBeautyInfo(); }
    public void load() { refresh(); }
    public boolean isEnabled() { return hasActivity(); }

    public StarBeautyInfoBean getBeautyInfo () {
        return beautyInfo;
    }
    private void setBeautyInfo(StarBeautyInfoBean beautyInfo) {
        this.beautyInfo = beautyInfo;
    }
    private void setTopBean(StartBeautyTopBean topBean) {
        this.topBean = topBean;
    }

    public void refresh() {
        loadInfo();
        loadTop();
    }

    /**
     * True only when info has loaded and its this-week star gift carries a nonzero activity id; a
     * null bean or a null gift counts as no activity.
     */
    public boolean hasActivity() {
        return beautyInfo != null &&
                beautyInfo.getThis_week_star_gift() != null &&
                beautyInfo.getThis_week_star_gift().getActivity_id() != 0;
    }

    // 请求
    private StarBeautyInfoRequest infoRequest;
    private LastWeekTopRequest topRequest;
    // 加载 Info
    private void loadInfo() {
        // One request object per kind is built lazily and reused, so every refresh shares the same
        // callback and the same in-flight check.
        if (infoRequest == null) {
            infoRequest = new StarBeautyInfoRequest(new BaseRequest.ResponseCallback<StarBeautyInfoBean>() {
                @Override
                public void onSuccess(StarBeautyInfoBean obj) {
                    setBeautyInfo(obj);
                    infoLoaded = true;
                    if (isReady()) {
                        flushCallbacks();
                    }
                }
                @Override
                public void onLoadError(ApiError error) {
                    // On an info error, queued listeners still run if an earlier info load
                    // succeeded; otherwise they are discarded without being called.
                    if (infoLoaded) {
                        flushCallbacks();
                    } else if (pendingCallbacks != null) {
                        pendingCallbacks.clear();
                    }
                }
            });
        }
        // Skipping the post while a request is in flight keeps repeated refresh calls from
        // stacking duplicate requests.
        if (!infoRequest.isRequesting()) {
            infoRequest.postRequest();
        }
    }

    private void loadTop() {
        if (topRequest == null) {
            topRequest = new LastWeekTopRequest(new BaseRequest.ResponseCallback<StartBeautyTopBean>() {
                @Override
                public void onSuccess(StartBeautyTopBean obj) {
                    setTopBean(obj);
                    topLoaded = true;
                    if (isReady()) {
                        flushCallbacks();
                    }
                }

                @Override
                public void onLoadError(ApiError error) {
                    if (infoLoaded) {
                        flushCallbacks();
                    } else if (pendingCallbacks != null) {
                        pendingCallbacks.clear();
                    }
                }
            });
        }
        if (!topRequest.isRequesting()) {
            topRequest.postRequest();
        }
    }
}
