/*
 * Counts overlapping loads through one shared instance and notifies a single listener when the
 * last one ends. The listener receives whether any load that ended since the latest beginLoading
 * reported a change. Each beginLoading should be paired with one endLoading.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty;

public class StarBeautyTracker {
    public interface LoadCallback {
        void onDone();
    }

    public interface OnLoadingFinishedListener {
        void onFinished(boolean dataChanged);
    }

    /**
     * 可以被所在页面刷新的标签页
     */
    public interface Refreshable {
        void refresh();
    }

    /**
     * 榜单页: 刷新即重新加载数据
     */
    public interface TrackerListener extends Refreshable {
        void reloadData();

        @Override
        default void refresh() {
            reloadData();
        }
    }

    private OnLoadingFinishedListener listener;

    private static StarBeautyTracker instance;

    private StarBeautyTracker() {}

    public static StarBeautyTracker getInstance() {
        if (instance == null) {
            instance = new StarBeautyTracker();
        }
        return instance;
    }

    private int loadCount = 0;
    private boolean dataChanged = false;
    
    public boolean isLoading() {
        return loadCount > 0;
    }

    public void beginLoading() {
        dataChanged = false;
        loadCount ++;
    }

    public void endLoading(boolean dataChanged) {
        loadCount --;
        // Clamps the count so an extra endLoading never drives it negative; such a call made at
        // zero still notifies the listener.
        loadCount = Math.max(0, loadCount);
        this.dataChanged |= dataChanged;
        if (loadCount == 0) {
            if (listener != null) {
                listener.onFinished(this.dataChanged);
            }
        }
    }
    // The names callers use for beginLoading and endLoading.
    public void track() { beginLoading(); }
    public void onRefreshDone() { beginLoading(); }
    public void setLoading(boolean dataChanged) { endLoading(dataChanged); }
    public void setRefreshing(boolean dataChanged) { endLoading(dataChanged); }

    public void setListener(OnLoadingFinishedListener listener) {
        this.listener = listener;
    }
}
