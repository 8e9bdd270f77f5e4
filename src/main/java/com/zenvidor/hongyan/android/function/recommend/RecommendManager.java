package com.zenvidor.hongyan.android.function.recommend;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.function.recommend.girl.request.BeautyListRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐的美女列表 (推荐 / 新人两种模式), 加载结果分发给注册的页面
 */
public class RecommendManager {
    private static RecommendManager instance;

    /**
     * 推荐列表的接收方, 只需覆盖关心的回调
     */
    public interface RecommendListener {
        default void onBeautyItemsLoaded(List<BeautyItemBean> beauties) {
        }

        default void updateBeauties(List<BeautyItemBean> beauties) {
        }

        default void onError(ApiError error) {
        }

        default void showToastEvent(ApiError error) {
        }
    }

    private final List<RecommendListener> listeners = new ArrayList<>();
    private BeautyListRequest request;
    private boolean newFishMode = false;
    private boolean firstPage = true;

    public static synchronized RecommendManager getInstance() {
        if (instance == null) {
            instance = new RecommendManager();
        }
        return instance;
    }

    private RecommendManager() {
    }

    public void register(RecommendListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(RecommendListener listener) {
        listeners.remove(listener);
    }

    /**
     * 切换推荐 / 新人模式, 模式变化时重新加载
     */
    public void setNewFishMode(boolean newFishMode) {
        if (this.newFishMode != newFishMode) {
            this.newFishMode = newFishMode;
            refresh();
        }
    }

    /**
     * 从第一页重新加载
     */
    public void refresh() {
        firstPage = true;
        getRequest().loadBeauties(newFishMode);
    }

    /**
     * 列表滑到底时调用：还有下一页就开始加载（之后不再是第一页），返回是否有正在加载的数据
     */
    public boolean hasPendingData() {
        if (request != null && request.loadMore()) {
            firstPage = false;
        }
        return request != null && request.isRunning();
    }

    /**
     * 当前显示的是第一页
     */
    public boolean isFirstPage() {
        return firstPage;
    }

    private BeautyListRequest getRequest() {
        if (request == null) {
            request = new BeautyListRequest(ServerUrls.apiUrl("beautylist"), new BaseRequest.ResponseCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    @SuppressWarnings("unchecked")
                    List<BeautyItemBean> beauties = response instanceof List
                            ? (List<BeautyItemBean>) response : new ArrayList<BeautyItemBean>();
                    for (RecommendListener listener : new ArrayList<>(listeners)) {
                        listener.onBeautyItemsLoaded(beauties);
                        listener.updateBeauties(beauties);
                    }
                }

                @Override
                public void onLoadError(ApiError error) {
                    for (RecommendListener listener : new ArrayList<>(listeners)) {
                        listener.onError(error);
                        listener.showToastEvent(error);
                    }
                }
            });
        }
        return request;
    }
}
