/*
 * Shows one action for a mic seat picked on the card. Both the label and the tap depend on whether
 * the seat's uid is nonzero, and the tap passes the room id and seat data to the voice chat
 * manager before closing the popup.
 */
package com.zenvidor.hongyan.android.function.infocard.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager2;
import com.zenvidor.hongyan.android.function.voicechat.bean.MicroPosBean;

public class MicroPosModule extends BaseModule {
    public MicroPosModule(InfoCardPopup popup) {
        super(popup);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Context context, int position) {
        MicroPosHolder microHolder = (MicroPosHolder) holder;
        // room_id must be an Integer, or unboxing throws during binding.
        final int roomId = (Integer) popup.getExtra("room_id");
        // micro_bean must be set, since getNum is called on it right away; a null bean throws
        // NullPointerException here.
        final MicroPosBean microBean = (MicroPosBean) popup.getExtra("micro_bean");
        // The seat number is captured at bind time, while the uid is read again on each tap.
        final int num = microBean.getNum();
        // an occupied seat offers kicking, an empty one offers taking it
        if (microBean.getUid() != 0) {
            microHolder.text.setText(R.string.user_info_mic_kicked);
        } else {
            microHolder.text.setText(R.string.user_info_mic_up);
        }
        microHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For an occupied seat the whole bean goes to onMicroPosUpdate; for an empty seat
                // only the seat number and its status go to onRoomEvent.
                if (microBean.getUid() != 0) {
                    VoiceChatManager2.getInstance().onMicroPosUpdate(roomId, microBean);
                } else {
                    VoiceChatManager2.getInstance().onRoomEvent(roomId, num, microBean.getStatus());
                }
                popup.dismiss();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view) {
        return new MicroPosHolder(view);
    }

    @Override
    public int getViewType() {
        // View type 11, distinct from the other modules' types.
        return 11;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_offline_micro_module, null);
    }

    private class MicroPosHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView text;

        public MicroPosHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_off_micro);
            text = (TextView) itemView.findViewById(R.id.tv_off_micro);
        }
    }
}
