package com.zenvidor.hongyan.android.function.mine.view.switchbutton;

// SKELETON-H8
public class SwitchButton {

}
