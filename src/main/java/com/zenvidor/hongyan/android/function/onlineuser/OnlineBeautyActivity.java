package com.zenvidor.hongyan.android.function.onlineuser;

// SKELETON-H8
public class OnlineBeautyActivity {

}
