package com.zenvidor.hongyan.android.function.recommend.girl.adapter;

// SKELETON-H8
public class GirlListView {

}
