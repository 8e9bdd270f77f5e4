package com.zenvidor.hongyan.android.function.voicechat.messagewrap;

import io.rong.imlib.model.Message;

/**
 * Wraps a message whose sent time is stamped with the current time.
 */
public class RoomMessageWrapper {
    public RoomMessageWrapper(){

    }
    public RoomMessageWrapper(Message message){
        this.message = message;
        this.message.setSentTime(System.currentTimeMillis());
    }


    private Message message;

    public Message getMessage(){
        return message;
    }
}
