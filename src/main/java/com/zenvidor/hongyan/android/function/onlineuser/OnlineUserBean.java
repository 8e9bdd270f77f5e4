package com.zenvidor.hongyan.android.function.onlineuser;

// SKELETON-H8
public class OnlineUserBean {
    public static class UserBean { }
}
