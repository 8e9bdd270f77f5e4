package com.zenvidor.hongyan.android.function.onlineuser;

// SKELETON-H8
public class OnlineUserBaseAdapter {
    public interface OnItemClickListener { }
}
