package com.zenvidor.hongyan.android.function.voicechat.ui;

// SKELETON-H8
public class VoiceChatBar {

}
