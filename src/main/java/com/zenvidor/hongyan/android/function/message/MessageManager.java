package com.zenvidor.hongyan.android.function.message;

// SKELETON-H8
public class MessageManager {

}
