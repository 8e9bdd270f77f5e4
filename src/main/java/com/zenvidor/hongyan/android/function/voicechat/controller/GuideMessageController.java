/*
 * Shows a panel of suggested chat messages, inflated from a ViewStub when the controller is built.
 * The panel holds one clickable row for each string in a string array resource. Tapping a row
 * passes its text to the GuideMessageListener; both that tap and the close button then save a
 * per-room flag in preferences and hide the panel. setListener must be called before any row is
 * tapped, because the row handler calls the listener directly.
 */
package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;

public class GuideMessageController {

    private ChatRoomDetailFragment fragment;
    /**
     * Taken once from the fragment; its room id makes the preference key for this room.
     */
    private ChatRoomDetailBean roomDetail;
    private ViewStub guideStub;
    private View guideView;
    private LinearLayout messageContainer;
    private ImageView closeButton;
    private View rootView;

    private GuideMessageListener listener;

    public GuideMessageController(ChatRoomDetailFragment fragment, View view) {
        this.fragment = fragment;
        this.roomDetail = fragment.getRoomDetail();
        this.rootView = view;

        initGuide();
    }

    private void initGuide() {
        guideStub = (ViewStub) rootView.findViewById(R.id.vs_chatroom_guide_msg_send);
        // A ViewStub is replaced by its layout when inflated, so a second controller built on the
        // same root view would not find the stub.
        guideView = guideStub.inflate();
        messageContainer = (LinearLayout) guideView.findViewById(R.id.ll_msg_container);
        closeButton = (ImageView) guideView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is the prefix joined with the room id, so each room keeps its own flag;
                // it is set and committed before the panel is hidden.
                sfApplication.getInstance().preferences.putBoolean("chat_room_guide_msg_has_send" + roomDetail.getRoom_id(), true);
                sfApplication.getInstance().preferences.commit();
                guideView.setVisibility(View.GONE);
            }
        });
        String[] guideMsgs = fragment.getResources().getStringArray(R.array.chat_room_msg_send_guide);
        for (final String guide : guideMsgs) {
            // Inflated with no parent, so the layout parameters on the row's root are not applied
            // until addView gives it the container's defaults.
            View itemView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_chat_room_guide_msg_send, null);
            TextView messageView = (TextView) itemView.findViewById(R.id.tv_msg);
            messageView.setText(guide);
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the flag is saved; if it throws, the flag is
                    // not written and the panel stays visible.
                    listener.onGuideMessageSelected(guide);
                    sfApplication.getInstance().preferences.putBoolean("chat_room_guide_msg_has_send" + roomDetail.getRoom_id(), true);
                    sfApplication.getInstance().preferences.commit();
                    guideView.setVisibility(View.GONE);
                }
            });
            messageContainer.addView(itemView);
        }
    }

    public void hideGuide() {
        // Only hides the panel when it is visible; the saved flag is left unchanged.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        }
    }

    public interface GuideMessageListener {
        void onGuideMessageSelected(String message);
    }

    public void setListener(GuideMessageListener listener) {
        this.listener = listener;
    }

}
