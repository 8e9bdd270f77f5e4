/*
 * Empty FrameLayout subclass with only the XML inflation constructor.
 */
package com.zenvidor.hongyan.android.function.voicechat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ChatRoomInput extends FrameLayout {

    public ChatRoomInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
