package com.zenvidor.hongyan.android.function.mine.view.wheelview;

/**
 * 滚轮选中项变化
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
