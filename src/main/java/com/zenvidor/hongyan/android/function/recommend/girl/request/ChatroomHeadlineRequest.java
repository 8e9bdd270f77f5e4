/*
 * Reuses the request, parsing and saved-time logic of BroadcastMsgRequest against the
 * chatroom_headline_news endpoint.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BroadcastMsg;

import java.util.List;

public class ChatroomHeadlineRequest extends BroadcastMsgRequest {
    public ChatroomHeadlineRequest(ResponseCallback<List<BroadcastMsg>> callback) {
        // Shares the msg_time preference with BroadcastMsgRequest, so a time saved by either class
        // is the one sent by the other.
        this(callback, ServerUrls.apiUrl("chatroom_headline_news"));
    }

    public ChatroomHeadlineRequest(ResponseCallback<List<BroadcastMsg>> callback, String url) {
        super(callback, url);
    }
}
