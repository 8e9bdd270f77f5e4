package com.zenvidor.hongyan.android.function.voip;

// SKELETON-H8
public class VoipManager {
    public interface VoipCallback { }
    public interface RtcEventListener { }
}
