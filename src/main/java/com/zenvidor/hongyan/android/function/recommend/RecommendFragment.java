package com.zenvidor.hongyan.android.function.recommend;

// SKELETON-H8
public class RecommendFragment {
    public interface TipsCallback { }
}
