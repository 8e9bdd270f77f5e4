package com.zenvidor.hongyan.android.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.message.provide.OneSystemMessage;
import com.zenvidor.hongyan.android.function.message.provide.TwoSystemMessage;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * M6: the system notices (news with one or several items) listed from the messages tab, where a tap
 * opens a beauty's page or a web page; the same news card inside a chat does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    private static OneSystemMessage oneNews(String title, String action, String ext) {
        return new OneSystemMessage(("{\"title\":\"" + title + "\",\"date\":\"2026-12-01\",\"short_content\":\"摘要"
                + title + "\",\"img\":\"\",\"action\":\"" + action + "\",\"ext\":\"" + ext + "\"}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void layout(ListView list) throws InterruptedException {
        ImChatTest.settle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ImChatTest.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + ImChatTest.texts(list));
    }

    private static Intent tap(ListView list, String text) {
        View row = row(list, text);
        Screens.takeStarted();
        list.performItemClick(row, list.getPositionForView(row), 0);
        List<Intent> started = Screens.takeStarted();
        return started.isEmpty() ? null : started.get(0);
    }

    @Test
    public void systemNewsListedFromTheMessagesTabOpenTheirTargets() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ActivityController<MainActivity> main = ImChatTest.openMessagesTab(api);
            RongIM.getInstance().insertMessage(Conversation.ConversationType.SYSTEM, "10000", "10000",
                    oneNews("本周之星", "0", "2002"), null);
            RongIM.getInstance().insertMessage(Conversation.ConversationType.SYSTEM, "10000", "10000",
                    new TwoSystemMessage(("{\"first\":{\"title\":\"新年活动\",\"img\":\"\",\"action\":\"2\","
                            + "\"ext\":\"http://127.0.0.1/act\"},\"list\":[{\"title\":\"充值返利\",\"img\":\"\","
                            + "\"action\":\"2\",\"ext\":\"http://127.0.0.1/rebate\"}]}").getBytes(StandardCharsets.UTF_8)), null);
            RongIM.getInstance().insertMessage(Conversation.ConversationType.SYSTEM, "10000", "10000",
                    oneNews("维护通知", "0", ""), null);
            main.pause().resume();
            ImChatTest.settle();

            // the messages tab lists the system conversation; a tap opens the notices
            ListView conversations = null;
            for (android.support.v4.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageFragment) {
                    conversations = (ListView) f.getView().findViewById(R.id.conversation_list);
                }
            }
            layout(conversations);
            View system = conversations.getChildAt(0);
            conversations.performItemClick(system, conversations.getPositionForView(system), 0);
            Intent notices = shadowOf(sfApplication.getInstance()).getNextStartedActivity();
            assertEquals(SystemMessageActivity.class.getName(), notices.getComponent().getClassName());
            assertEquals("10000", notices.getStringExtra("targetId"));

            SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class, notices).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.system_message_lv);
            layout(list);
            assertEquals(3, list.getAdapter().getCount());
            List<String> texts = ImChatTest.texts(list);
            assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("本周之星", "摘要本周之星", "新年活动", "充值返利")));

            Intent page = tap(list, "本周之星");
            assertEquals(GirlDetailActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("2002", page.getStringExtra("girl_detail_id"));
            Intent web = tap(list, "新年活动");
            assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("activity_url"), web.getStringExtra("activity_url").startsWith("http://127.0.0.1/act"));
            // a notice that names no target opens nothing
            assertEquals(null, tap(list, "维护通知"));
        }
    }

    @Test
    public void aNewsCardInAChatOpensTheBeautysPage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ImChatTest.openMessagesTab(api);
            ImChatTest.answerChatWithBeauty(api, "2005", 5);
            RongIMClient.getInstance().receiveMessage("2005", oneNews("她上线了", "0", "2005"));
            ImChatTest.settle();
            ImConversationActivity chat = ImChatTest.openChat(api, "2005").get();

            TextView card = null;
            for (View v : views(chat.getWindow().getDecorView())) {
                if (v instanceof TextView && "她上线了\n摘要她上线了".contentEquals(((TextView) v).getText())) {
                    card = (TextView) v;
                }
            }
            assertNotNull("no news card: " + ImChatTest.texts(chat.getWindow().getDecorView()), card);
            Screens.takeStarted();
            card.performClick();
            Intent page = Screens.find(Screens.takeStarted(), GirlDetailActivity.class);
            assertNotNull(page);
            assertEquals("2005", page.getStringExtra("girl_detail_id"));
        }
    }

    private static List<View> views(View root) {
        List<View> out = new java.util.ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
