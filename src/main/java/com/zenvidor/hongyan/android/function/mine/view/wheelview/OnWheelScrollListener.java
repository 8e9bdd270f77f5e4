package com.zenvidor.hongyan.android.function.mine.view.wheelview;

// SKELETON-H8
public interface OnWheelScrollListener {

}
