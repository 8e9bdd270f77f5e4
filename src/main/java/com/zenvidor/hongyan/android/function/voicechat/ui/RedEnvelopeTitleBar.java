package com.zenvidor.hongyan.android.function.voicechat.ui;

// SKELETON-H8
public class RedEnvelopeTitleBar {
    public static enum Action { }
    public interface OnActionListener { }
}
