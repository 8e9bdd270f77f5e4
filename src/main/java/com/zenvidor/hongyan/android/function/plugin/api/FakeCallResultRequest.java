package com.zenvidor.hongyan.android.function.plugin.api;

// SKELETON-H8
public class FakeCallResultRequest {

}
