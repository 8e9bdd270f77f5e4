package com.zenvidor.hongyan.android.function.voicechat.messagewrap;

public class RoomPlaceholderTwo {
}
