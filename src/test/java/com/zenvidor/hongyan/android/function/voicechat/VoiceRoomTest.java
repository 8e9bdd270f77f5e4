package com.zenvidor.hongyan.android.function.voicechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.ui.MicWearHeaderView;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.testing.VoiceTestAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** VC2/VC3: entering a voice room and speaking in it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {

    private static final String ROOM = "{\"room_id\":501,\"room_name\":\"夜聊\",\"channel_name\":\"room501\","
            + "\"owner_uid\":3003,\"owner_nickname\":\"Amy\",\"online_users\":12,\"heartbeat_interval\":30,"
            + "\"server_time\":1700000000,\"wore_emblem\":{}}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VoiceTestAccount.login("1001", false);
    }

    @Test
    public void enteringARoomOpensItsScreen() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/enter", ROOM);
            VoiceChatManager2.enterRoom(app, 501);
            Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);

            assertEquals("501", api.lastCall("room/enter").params.get("room_id"));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
            ChatRoomDetailBean bean = (ChatRoomDetailBean) next.getSerializableExtra("room_detail_bean");
            assertEquals(501, bean.getRoom_id());
            assertEquals("room501", bean.getChannel_name());
        }
    }

    @Test
    public void roomThatNeedsCoinsOffersRecharge() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("room/enter", 2, "余额不足, 请先充值");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            VoiceChatManager2.enterRoom(host, 501);
            Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("余额不足, 请先充值", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("type", -1));
        }
    }

    @Test
    public void otherEntryErrorIsShownAndNoRoomOpens() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("room/enter", 0, "房间已关闭");
            VoiceChatManager2.enterRoom(app, 501);
            Screens.await(() -> "房间已关闭".equals(ShadowToast.getTextOfLatestToast()));

            assertEquals("房间已关闭", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    private ChatRoomActivity openRoom() {
        ChatRoomDetailBean bean = new Gson().fromJson(ROOM, ChatRoomDetailBean.class);
        Intent intent = new Intent(app, ChatRoomActivity.class).putExtra("room_detail_bean", bean);
        return Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
    }

    @Test
    public void publicMessageGoesToTheServerForTheRoom() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/enter/callback", "{}");
            api.ok("room/sendmsg", "{}");
            ChatRoomActivity room = openRoom();
            EditText input = room.findViewById(R.id.et_comment);
            input.setText("大家好");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            Screens.await(() -> api.lastCall("room/sendmsg") != null);

            assertNotNull(api.lastCall("room/sendmsg"));
            assertEquals("501", api.lastCall("room/sendmsg").params.get("room_id"));
        }
    }

    @Test
    public void emptyMessageIsRejected() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ChatRoomActivity room = openRoom();
            EditText input = room.findViewById(R.id.et_comment);
            input.setText("   ");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            shadowOf(android.os.Looper.getMainLooper()).idle();

            assertEquals(app.getString(R.string.tips_send_msg_comment), ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("room/sendmsg"));
        }
    }

    private static final String SEATS = "{\"online_users\":12,\"server_time\":1700000000,\"wore_emblem\":{},\"teams\":[],"
            + "\"microphones\":[{\"num\":1,\"uid\":3003,\"nickname\":\"Amy\",\"role\":1},"
            + "{\"num\":2,\"uid\":0},{\"num\":3,\"uid\":0},{\"num\":4,\"uid\":0}]}";

    private static void tapSeat(ChatRoomActivity room, int position) {
        android.support.v7.widget.RecyclerView seats = room.findViewById(R.id.layout_micro_pos);
        seats.measure(0, 0);
        seats.layout(0, 0, 1080, 600);
        android.view.View seat = seats.findViewHolderForAdapterPosition(position).itemView;
        ((MicWearHeaderView) seat.findViewById(R.id.avatar_user)).getAvatarPicView().performClick();
    }

    @Test
    public void takingAFreeSeatWithoutCoinsOffersRoomRecharge() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/enter/callback", "{}");
            api.ok("room/heartbeat", SEATS);
            api.fail("room/get_microphone", 2, "上麦需要红颜币");
            ChatRoomActivity room = openRoom();
            android.support.v7.widget.RecyclerView seats = room.findViewById(R.id.layout_micro_pos);
            Screens.await(() -> seats.getAdapter() != null && seats.getAdapter().getItemCount() == 4);
            assertEquals(4, seats.getAdapter().getItemCount());

            android.app.Dialog before = ShadowDialog.getLatestDialog(); // the floating-window permission prompt
            tapSeat(room, 1);
            Screens.await(() -> api.lastCall("room/get_microphone") != null
                    && ShadowDialog.getLatestDialog() != before);
            assertEquals("501", api.lastCall("room/get_microphone").params.get("room_id"));
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("上麦需要红颜币", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
            dialog.findViewById(R.id.btn_ok).performClick();
            Intent next = shadowOf(room).getNextStartedActivity();
            assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(202, next.getIntExtra("scene", 0));
        }
    }

    @Test
    public void giftBeforeTheSeatsArriveSaysNobodyIsSeated() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/enter/callback", "{}");
            ChatRoomActivity room = openRoom();
            room.findViewById(R.id.iv_red_envelope_presents).performClick();
            assertEquals(app.getString(R.string.chat_room_send_gift_nobody_tips), ShadowToast.getTextOfLatestToast());
        }
    }
}
