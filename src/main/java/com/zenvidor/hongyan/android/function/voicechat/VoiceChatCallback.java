/*
 * Declares the listener for voice room events, microphone seat updates and per-speaker audio
 * volume reports from the RTC engine.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import com.zenvidor.hongyan.android.function.voicechat.bean.MicroPosBean;

import io.agora.rtc.IRtcEngineEventHandler;

public interface VoiceChatCallback {

    void onRoomEvent(int remoteId, int uid, int broadcaster);

    void onMicroPosUpdate(int num, MicroPosBean microPosBean);

    void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);
}
