package com.zenvidor.hongyan.android.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.message.provide.VoiceOrVideoChatMessage;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

/**
 * The male main page's messages tab: the visitor count it asks for whenever it comes to the
 * foreground, deleting chosen chats in edit mode, the tab badge that follows arriving messages, and
 * what a call's row reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    private static MessageFragment messages(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return (MessageFragment) f;
            }
        }
        throw new AssertionError("no messages tab");
    }

    private static long asked(ApiServer api, String path) {
        return api.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    private static ListView layout(MainActivity main) throws InterruptedException {
        ImChatTest.settle();
        ListView list = (ListView) messages(main).getView().findViewById(R.id.conversation_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ImChatTest.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theTabAsksForTheVisitorCountEachTimeItComesToTheForeground() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("new_space_viewer_count", "{\"num\":3}");
            ActivityController<MainActivity> main = ImChatTest.openMessagesTab(api);
            Screens.await(() -> asked(api, "new_space_viewer_count") == 1);
            ImChatTest.settle();
            TextView count = (TextView) messages(main.get()).getView().findViewById(R.id.tv_my_visited_count);
            assertEquals(View.VISIBLE, count.getVisibility());
            assertEquals("3", count.getText().toString());

            // back from the background: asked again
            main.pause().stop().restart().start().resume();
            Screens.await(() -> asked(api, "new_space_viewer_count") == 2);
            assertEquals(2, asked(api, "new_space_viewer_count"));

            // on another tab it is not asked; coming back to the tab asks
            ViewGroup tabs = (ViewGroup) main.get().findViewById(R.id.main_tab_bar);
            tabs.getChildAt(4).performClick();
            main.pause().resume();
            ImChatTest.settle();
            assertEquals(2, asked(api, "new_space_viewer_count"));
            tabs.getChildAt(3).performClick();
            Screens.await(() -> asked(api, "new_space_viewer_count") == 3);
            assertEquals(3, asked(api, "new_space_viewer_count"));
        }
    }

    @Test
    public void deletingTheChosenChatDropsItFromTheListAndNothingChosenDeletesNothing() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ActivityController<MainActivity> main = ImChatTest.openMessagesTab(api);
            RongIMClient.getInstance().receiveMessage("2001", TextMessage.obtain("我是Jack"));
            RongIMClient.getInstance().receiveMessage("2002", TextMessage.obtain("我是Lucy"));
            RongIMClient.getInstance().receiveMessage("2003", TextMessage.obtain("我是Rose"));
            MessageFragment fragment = messages(main.get());
            ListView list = layout(main.get());
            assertNotNull(row(list, "我是Jack"));

            fragment.getView().findViewById(R.id.tv_right_menu).performClick();
            fragment.getView().findViewById(R.id.conversation_delete).performClick();
            assertEquals("请选择要删除的会话", ShadowToast.getTextOfLatestToast());

            list = layout(main.get());
            View jack = row(list, "我是Jack");
            list.performItemClick(jack, list.getPositionForView(jack), 0);
            fragment.getView().findViewById(R.id.conversation_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

            list = layout(main.get());
            assertNull("Jack's chat is still listed: " + ImChatTest.texts(list), row(list, "我是Jack"));
            assertNotNull(row(list, "我是Lucy"));
            assertNotNull(row(list, "我是Rose"));
            assertEquals(2, io.rong.imkit.RongIM.getInstance()
                    .getConversationList(io.rong.imlib.model.Conversation.ConversationType.PRIVATE).size());
        }
    }

    @Test
    public void theMessagesTabBadgeFollowsArrivingMessages() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ActivityController<MainActivity> main = ImChatTest.openMessagesTab(api);
            ViewGroup tabs = (ViewGroup) main.get().findViewById(R.id.main_tab_bar);
            TextView badge = (TextView) ((ViewGroup) tabs.getChildAt(3)).getChildAt(1);
            int before = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;

            RongIMClient.getInstance().receiveMessage("2002", TextMessage.obtain("在吗"));
            RongIMClient.getInstance().receiveMessage("2003", TextMessage.obtain("你好"));
            String expected = String.valueOf(before + 2);
            Screens.await(() -> expected.contentEquals(badge.getText()));
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(expected, badge.getText().toString());
        }
    }

    @Test
    public void aVideoCallFromTheOtherSideIsListedAsAVideoChat() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ActivityController<MainActivity> main = ImChatTest.openMessagesTab(api);
            // type "0" is a video call
            RongIMClient.getInstance().receiveMessage("2004", new VoiceOrVideoChatMessage(
                    "{\"type\":\"0\",\"content\":\"通话时长 00:32\"}".getBytes(StandardCharsets.UTF_8)));
            ListView list = layout(main.get());
            assertNotNull("no row reads [视频聊天]: " + ImChatTest.texts(list), row(list, "[视频聊天]"));
        }
    }
}
