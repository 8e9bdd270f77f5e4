/*
 * Adds a chat entry that opens a private conversation with the card's user, using the id and name
 * from the popup extras, then dismisses the popup.
 */
package com.zenvidor.hongyan.android.function.infocard.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;

import io.rong.imlib.model.Conversation;

public class ChatModule extends BaseModule {
    public ChatModule(InfoCardPopup popup) {
        super(popup);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final Context context, int position) {
        ChatHolder chatHolder = (ChatHolder) holder;
        // Id and name are read once per bind. A null name is passed to openConversation as is,
        // while a missing id becomes the text "null".
        final String userId = String.valueOf(popup.getExtra("user_id"));
        final String name = (String) popup.getExtra("user_name");
        chatHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PRIVATE makes it a one-to-one conversation, keyed by the user id.
                sfApplication.getInstance().openConversation(context, Conversation.ConversationType.PRIVATE, userId, name);
                popup.dismiss();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view) {
        return new ChatHolder(view);
    }

    @Override
    public int getViewType() {
        // View type 5 must stay unique among these modules.
        return 5;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_chat_module, null);
    }

    private class ChatHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;

        public ChatHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_chat);
        }
    }
}
