package com.zenvidor.hongyan.android.function.recommend.starbeauty;

// SKELETON-H8
public class GiftRankingAdapter {

}
