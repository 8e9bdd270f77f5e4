package com.zenvidor.hongyan.android.function.voip.bean;

// SKELETON-H8
public class DisconnectedBean {

}
