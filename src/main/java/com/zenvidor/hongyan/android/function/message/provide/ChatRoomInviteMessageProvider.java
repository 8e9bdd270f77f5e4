/*
 * Shows a chat room invite as a ticket-style item with the room id, and tapping the item enters
 * that room through VoiceChatManager2. No view holder is used: bindView looks up the text view on
 * every bind, and the summary is just the room id as text.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager2;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The tag registers this provider for ChatRoomInviteMessage content and turns off the progress
 * indicator.
 */
@ProviderTag(messageContent = ChatRoomInviteMessage.class, showProgress = false)
public class ChatRoomInviteMessageProvider extends IContainerItemProvider.MessageProvider<ChatRoomInviteMessage> {

    @Override
    public void bindView(View view, int position, ChatRoomInviteMessage message, UIMessage uiMessage) {
        bindChatRoomInvite(view, position, message, uiMessage);
    }

    @Override
    public Spannable getContentSummary(ChatRoomInviteMessage message) {
        return buildSummary(message);
    }

    @Override
    public void onItemClick(View view, int position, ChatRoomInviteMessage content, UIMessage uiMessage) {
        handleItemClick(view, position, content, uiMessage);
    }

    public void bindChatRoomInvite(View v, int position, final ChatRoomInviteMessage message, UIMessage uiMessage) {
        // Looked up on each bind, so it relies on layout_fly_tickets containing tv_room.
        TextView roomTxv = (TextView)v.findViewById(R.id.tv_room);
        // Concatenating with "" makes setText get a string; a bare int would be read as a string
        // resource id.
        roomTxv.setText(""+message.getRoomId());
    }


    public Spannable buildSummary(ChatRoomInviteMessage message) {
        StringBuilder builder = new StringBuilder();
        builder.append(message.getRoomId());
        return new SpannableString(builder.toString());
    }

    public void handleItemClick(View view, final int position, final ChatRoomInviteMessage content, final UIMessage uiMessage) {
        VoiceChatManager2.enterRoom(view.getContext(),content.getRoomId());


    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        // Passing the parent with attachToRoot false applies the parent's layout parameters while
        // leaving the attaching to the list.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_fly_tickets,viewGroup,false);

        return v;
    }

}
