package com.zenvidor.hongyan.android.function.voicechat.messagewrap;

import io.rong.imlib.model.Message;

/**
 * Holds a message whose sent time is stamped with the current time.
 */
public class RoomMessageHolder {
    public RoomMessageHolder(){

    }
    public RoomMessageHolder(Message message){
        this.message = message;
        this.message.setSentTime(System.currentTimeMillis());
    }

    private Message message;

    public Message getMessage(){
        return message;
    }
}
