package com.zenvidor.hongyan.android.function.withdrawals.request;

// SKELETON-H8
public class WeixinUserInfoRequest {
    public static class WeixinUserInfoBean { }
}
