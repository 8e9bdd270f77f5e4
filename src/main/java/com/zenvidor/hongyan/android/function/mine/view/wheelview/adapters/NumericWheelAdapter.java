package com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters;

// SKELETON-H8
public class NumericWheelAdapter {

}
