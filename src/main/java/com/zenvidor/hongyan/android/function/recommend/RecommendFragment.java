package com.zenvidor.hongyan.android.function.recommend;

/**
 * 推荐页
 */
public class RecommendFragment {

    /**
     * 推荐页告诉子页面 (GirlFragment) 是否显示 "优选" 提示, 以及提示的位置
     */
    public interface TipsCallback {
        boolean shouldShowTips();

        int getTipsOffset();
    }
}
