/*
 * Adds a send-gift entry. It takes the seat bean from the popup, or builds one from the user
 * extras, and puts it in a one-item list; a tap opens the gift screen for that user in the current
 * room and then closes the popup.
 */
package com.zenvidor.hongyan.android.function.infocard.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager;
import com.zenvidor.hongyan.android.function.voicechat.bean.MicroPosBean;
import com.zenvidor.hongyan.android.function.voip.VoipSendGiftActivity;

import java.util.ArrayList;

public class SendGiftModule extends BaseModule {
    public SendGiftModule(InfoCardPopup popup) {
        super(popup);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final Context context, int position) {
        SendGiftHolder giftHolder = (SendGiftHolder) holder;
        MicroPosBean bean = (MicroPosBean) popup.getExtra("micro_bean");
        // A new list is built on every bind and holds exactly one target.
        final ArrayList<MicroPosBean> micros = new ArrayList<>();
        // without a seat bean, build one from the card's user data
        if (bean == null) {
            // This path needs user_id to be an Integer, and a missing one throws
            // NullPointerException. Name and icon may be null and are stored as is.
            int userId = (Integer) popup.getExtra("user_id");
            String name = (String) popup.getExtra("user_name");
            String img = (String) popup.getExtra("user_icon");
            bean = new MicroPosBean();
            bean.setUid(userId);
            bean.setAvatar(img);
            bean.setNickname(name);
            bean.setNum(1);
        }
        micros.add(bean);
        // The uid is taken after the fallback, so it comes from whichever bean is used.
        final String uid = String.valueOf(bean.getUid());
        giftHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The room id is read from ChatRoomManager at tap time, not from the popup extras.
                VoipSendGiftActivity.startWithMicroBeans(context, uid, ChatRoomManager.getInstance().getRoomDetail().getRoom_id(), true, micros, false);
                popup.dismiss();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view) {
        return new SendGiftHolder(view);
    }

    @Override
    public int getViewType() {
        // View type 2, distinct from the other modules' types.
        return 2;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_send_gift_module, null);
    }

    private class SendGiftHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;

        public SendGiftHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_send_gift);
        }
    }
}
