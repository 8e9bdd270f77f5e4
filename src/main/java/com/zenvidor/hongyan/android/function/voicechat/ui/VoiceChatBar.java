package com.zenvidor.hongyan.android.function.voicechat.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 私聊页上的聊天室红包预告条, 与 RedEnvelopeTitleBar 相同
 */
public class VoiceChatBar extends RedEnvelopeTitleBar {

    public VoiceChatBar(Context context, RelativeLayout parent, int anchorViewId) {
        super(context, parent, anchorViewId);
    }

    public void showCallRecord(String giverName, String time, String roomName, int roomId, int redEnvelopeId) {
        show(giverName, time, roomName, roomId, redEnvelopeId);
    }
}
