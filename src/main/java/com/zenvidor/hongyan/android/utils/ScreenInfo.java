package com.zenvidor.hongyan.android.utils;

/**
 * 屏幕宽高（像素），由 DensityUtils.init 填写
 */
public class ScreenInfo {

    public static int screenWidth;
    public static int screenHeight;

    private ScreenInfo() {
    }
}
