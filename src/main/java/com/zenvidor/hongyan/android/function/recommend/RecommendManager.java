package com.zenvidor.hongyan.android.function.recommend;

// SKELETON-H8
public class RecommendManager {
    public interface RecommendListener { }
}
