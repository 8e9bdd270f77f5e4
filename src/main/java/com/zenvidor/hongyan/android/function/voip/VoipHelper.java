package com.zenvidor.hongyan.android.function.voip;

// SKELETON-H8
public class VoipHelper {

}
