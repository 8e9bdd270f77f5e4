package com.zenvidor.hongyan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.function.voicechat.CallReceiptView;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomActivity;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.testing.VoiceTestAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;

/** What the main screen hears while it is open: calls that ring on it, hang-ups, the room's messages icon, the unread count. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainScreenEventsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VoiceTestAccount.login("1001", false);
    }

    private MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        RongIMClient.connect("1001", null);
        Screens.await(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return main;
    }

    private static String name(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_name_age)).getText().toString();
    }

    @Test
    public void fakeCallArrivingWhileMainIsInFrontRingsOnItAndAnotherCallEndsIt() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            MainActivity main = openMain();
            RongIMClient.getInstance().receiveMessage("2002", new ExtentionMessage(4, "{\"beautyUid\":\"2002\","
                    + "\"name\":\"Lily\",\"beautyAge\":22,\"title\":\"视频邀请\",\"tips\":\"想和你视频\",\"ringDuration\":30}"));
            Screens.await(() -> main.findViewById(R.id.call_view).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, main.findViewById(R.id.call_view).getVisibility());
            assertTrue(name(main), name(main).startsWith("Lily"));

            // the user starts a call of their own: the ringing view goes away
            CallLauncher.startSingleCall(main, 1);
            Screens.await(() -> main.findViewById(R.id.call_view).getVisibility() == View.GONE);
            assertEquals(View.GONE, main.findViewById(R.id.call_view).getVisibility());
        }
    }

    @Test
    public void callInvitationWhileMainIsInFrontRingsOnIt() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            MainActivity main = openMain();
            RongIMClient.getInstance().receiveMessage("2003", new ExtentionMessage(7, "{\"target_uid\":\"2003\","
                    + "\"target_nickname\":\"Amy\",\"target_age\":\"23\",\"channel_id\":91,\"channel_name\":\"ch91\",\"chat_type\":0}"));
            Screens.await(() -> main.findViewById(R.id.call_view).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, main.findViewById(R.id.call_view).getVisibility());
            assertTrue(name(main), name(main).startsWith("Amy"));
        }
    }

    private static int currentTab(MainActivity main) {
        try {
            java.lang.reflect.Field bar = MainActivity.class.getDeclaredField("tabBar");
            bar.setAccessible(true);
            return ((MainTabBar) bar.get(main)).getCurrentIndex();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private ChatRoomActivity openRoom() {
        ChatRoomDetailBean bean = new Gson().fromJson("{\"room_id\":501,\"room_name\":\"夜聊\",\"channel_name\":\"room501\","
                + "\"owner_uid\":3003,\"heartbeat_interval\":30,\"server_time\":1700000000,\"wore_emblem\":{}}",
                ChatRoomDetailBean.class);
        return Robolectric.buildActivity(ChatRoomActivity.class,
                new Intent(app, ChatRoomActivity.class).putExtra("room_detail_bean", bean)).setup().get();
    }

    @Test
    public void unreadCountShowsInTheOpenVoiceRoom() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/enter/callback", "{}");
            openMain();
            ChatRoomActivity room = openRoom();
            // the IM's unread-count callback, through the listener the app registers with it
            RongListenerRegistry.getUnreadCountListenerProxy().onMessageIncreased(3);
            Screens.await(() -> room.findViewById(R.id.tv_msg_num).getVisibility() == View.VISIBLE);
            assertEquals("3", ((TextView) room.findViewById(R.id.tv_msg_num)).getText().toString());
        }
    }

    @Test
    public void callInvitationWhileInAVoiceRoomShowsTheRoomsCallBar() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/enter/callback", "{}");
            MainActivity main = openMain();
            openRoom();
            RongIMClient.getInstance().receiveMessage("2003", new ExtentionMessage(7, "{\"target_uid\":\"2003\","
                    + "\"target_nickname\":\"Amy\",\"channel_id\":92,\"channel_name\":\"ch92\",\"chat_type\":0}"));
            Screens.await(() -> CallReceiptView.isShowing());
            assertTrue(CallReceiptView.isShowing());
            assertEquals(View.GONE, main.findViewById(R.id.call_view).getVisibility());
        }
    }

    @Test
    public void roomMessagesIconLeavesTheRoomForTheMessagesTab() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/enter/callback", "{}");
            MainActivity main = openMain();
            ChatRoomActivity room = openRoom();
            room.findViewById(R.id.iv_msg_tips).performClick();
            Screens.await(() -> currentTab(main) == 3);
            assertEquals(3, currentTab(main));
            assertTrue(room.isFinishing());
        }
    }
}
