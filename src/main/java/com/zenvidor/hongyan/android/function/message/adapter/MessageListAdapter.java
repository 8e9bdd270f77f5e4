package com.zenvidor.hongyan.android.function.message.adapter;

// SKELETON-H8
public class MessageListAdapter {

}
