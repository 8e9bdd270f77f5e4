package com.zenvidor.hongyan.android.function.recommend.room;

import com.zenvidor.hongyan.android.function.voicechat.bean.VoiceChatRoomBean;

/**
 * 推荐的聊天室: 房间信息和房主昵称
 */
public class RecommendRoomBean extends VoiceChatRoomBean {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
