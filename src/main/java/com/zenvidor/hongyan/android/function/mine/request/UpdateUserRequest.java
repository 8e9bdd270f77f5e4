package com.zenvidor.hongyan.android.function.mine.request;

// SKELETON-H8
public class UpdateUserRequest {

}
