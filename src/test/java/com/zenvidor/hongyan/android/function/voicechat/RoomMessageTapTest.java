package com.zenvidor.hongyan.android.function.voicechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.ReceiveMessageListener;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.message.PublicMessage;
import com.zenvidor.hongyan.android.function.voip.VoipSendGiftActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.testing.VoiceTestAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** In a voice room: a tap on the message list puts the keyboard away; a tap on a "send a gift" public message opens the gift page. */
@RunWith(RobolectricTestRunner.class)
public class RoomMessageTapTest {

    private static final String ROOM = "{\"room_id\":501,\"room_name\":\"夜聊\",\"channel_name\":\"room501\","
            + "\"owner_uid\":3003,\"owner_nickname\":\"Amy\",\"online_users\":12,\"heartbeat_interval\":30,"
            + "\"server_time\":1700000000,\"wore_emblem\":{}}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VoiceTestAccount.login("1001", false);
    }

    private ChatRoomActivity openRoom() {
        ChatRoomDetailBean bean = new Gson().fromJson(ROOM, ChatRoomDetailBean.class);
        Intent intent = new Intent(app, ChatRoomActivity.class).putExtra("room_detail_bean", bean);
        return Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
    }

    private static RecyclerView messageList(ChatRoomActivity room) {
        RecyclerView list = room.findViewById(R.id.rcv_comment);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1200);
        return list;
    }

    @Test
    public void tappingTheMessageListHidesTheKeyboard() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/enter/callback", "{}");
            ChatRoomActivity room = openRoom();
            room.findViewById(R.id.btn_comment).performClick();
            InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
            assertTrue(shadowOf(imm).isSoftInputVisible());

            RecyclerView list = messageList(room);
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(shadowOf(imm).isSoftInputVisible());
        }
    }

    @Test
    public void tappingAGiftPublicMessageOpensTheGiftPageForTheSeatedUser() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/enter/callback", "{}");
            api.ok("room/heartbeat", "{\"online_users\":12,\"server_time\":1700000000,\"wore_emblem\":{},\"teams\":[],"
                    + "\"microphones\":[{\"num\":1,\"uid\":3003,\"nickname\":\"Amy\",\"role\":1},{\"num\":2,\"uid\":0}]}");
            ChatRoomActivity room = openRoom();
            RecyclerView seats = room.findViewById(R.id.layout_micro_pos);
            Screens.await(() -> seats.getAdapter() != null && seats.getAdapter().getItemCount() == 2);

            // the room's special text, as the IM hands it to the app's receive listener
            Message message = Message.obtain("501", Conversation.ConversationType.CHATROOM,
                    new PublicMessage("送个礼物给主播吧", "", 2));
            message.setSenderUserId("3003");
            message.setSentTime(System.currentTimeMillis());
            new ReceiveMessageListener().onReceived(message, 0);
            RecyclerView list = messageList(room);
            Screens.await(() -> findText(messageList(room), "送个礼物给主播吧") != null);
            Screens.takeStarted();

            findText(list, "送个礼物给主播吧").performClick();
            Intent gift = Screens.awaitStarted(VoipSendGiftActivity.class);
            assertEquals("3003", gift.getStringExtra("girlId"));
            assertEquals(501, gift.getIntExtra("relateid", 0));
        }
    }

    private static TextView findText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            TextView found = findText(holder.itemView, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView findText(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void choosingAnotherSeatedUserOnTheGiftPageSelectsThem() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/enter/callback", "{}").ok("user/basic", "{\"hide_give\":0}");
            api.ok("room/heartbeat", "{\"online_users\":12,\"server_time\":1700000000,\"wore_emblem\":{},\"teams\":[],"
                    + "\"microphones\":[{\"num\":1,\"uid\":3003,\"nickname\":\"Amy\",\"role\":1},"
                    + "{\"num\":2,\"uid\":3004,\"nickname\":\"Eve\",\"role\":1}]}");
            ChatRoomActivity room = openRoom();
            RecyclerView seats = room.findViewById(R.id.layout_micro_pos);
            Screens.await(() -> seats.getAdapter() != null && seats.getAdapter().getItemCount() == 2);
            Screens.takeStarted();
            room.findViewById(R.id.iv_red_envelope_presents).performClick();
            Intent intent = Screens.awaitStarted(VoipSendGiftActivity.class);
            VoipSendGiftActivity gifts = Robolectric.buildActivity(VoipSendGiftActivity.class, intent).setup().get();
            RecyclerView beauties = gifts.findViewById(R.id.rcv_beauty);
            beauties.measure(0, 0);
            beauties.scrollToPosition(1); // each entry is as wide as the list
            beauties.layout(0, 0, 1080, 200);
            beauties.findViewHolderForAdapterPosition(1).itemView.performClick();
            beauties.measure(0, 0);
            beauties.scrollToPosition(1);
            beauties.layout(0, 0, 1080, 200);
            assertTrue(beauties.findViewHolderForAdapterPosition(1).itemView.isSelected());
        }
    }
}
