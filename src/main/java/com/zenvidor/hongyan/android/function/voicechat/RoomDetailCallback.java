/*
 * Declares the callback that receives a chat room's details once they are available.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;

public interface RoomDetailCallback {

    void onRoomDetail(ChatRoomDetailBean roomDetail);
}
