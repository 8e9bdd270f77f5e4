package com.zenvidor.hongyan.android.function.recommend.starbeauty.bean;

// SKELETON-H8
public class StartBeautyTopBean {

}
