package com.zenvidor.hongyan.android.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.LaunchPageActivity;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.message.provide.GiftMessage;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * One-to-one chat as a male account uses it: the launch page connects the IM, the messages tab
 * lists the conversations, ImConversationActivity sends text through the app's own send listener
 * (intimacy check, then the per-message charge), and what the other side sends counts as unread
 * until the chat is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    private static final String ME = "1001";

    /** Logs a male account in, lets the launch page connect the IM and opens the main page on its messages tab. */
    static ActivityController<MainActivity> openMessagesTab(ApiServer api) throws Exception {
        api.ok("refreshrongcloudtoken", "{\"token\":\"" + ME + "\"}");
        AccountManager.getInstance().saveUserInfo(new JSONObject("{\"uid\":\"" + ME + "\",\"tokens\":\"t" + ME
                + "\",\"nickname\":\"Tom\",\"level\":\"1\",\"u_ext\":{\"biankuang\":{},\"weideng\":{}}}"));
        AccountManager.getInstance().setLogin(true);
        sfApplication app = sfApplication.getInstance();
        sfApplication.initLibraries(app, () -> { });
        Robolectric.buildActivity(LaunchPageActivity.class).setup();
        Intent[] next = new Intent[1];
        Screens.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("the launch page went nowhere", next[0]);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(ME, RongIMClient.getInstance().getCurrentUserId());
        next[0].putExtra("tab", 3);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    /** The answers a chat with a beauty needs: her info, intimacy level (5 lets text through) and the charge. */
    static void answerChatWithBeauty(ApiServer api, String beautyId, int qinmiLevel) {
        api.ok("publicimshotinfo", "{\"" + beautyId + "\":{\"nickname\":\"Lily\",\"role\":1,"
                + "\"certified\":{\"name\":\"\",\"no_chat_limit\":1}}}");
        api.ok("talk_huihe_num", "{\"huihe\":0}");
        api.ok("talk_huihe_config", "{\"config\":{\"huihe\":[0,5,10],\"qinmi_num\":[0,10,20],"
                + "\"qinmi_upgrade_need\":[0,10,30],\"factor\":[1.0,1.0,1.0]}}");
        api.ok("common_qinmilevel", "{\"if_attend\":0,\"top\":10,\"qinmi_num\":10,\"qinmi\":{\"level\":" + qinmiLevel + "}}");
        api.ok("msgsend", "{\"gold\":95,\"del_gold\":5}");
    }

    /** Opens the chat the way the app does (sfApplication.openConversation) and waits for its intimacy level. */
    static ActivityController<ImConversationActivity> openChat(ApiServer api, String targetId) throws Exception {
        sfApplication app = sfApplication.getInstance();
        app.openConversation(app, Conversation.ConversationType.PRIVATE, targetId, "Lily");
        return buildChat(api, shadowOf(app).getNextStartedActivity());
    }

    static ActivityController<ImConversationActivity> buildChat(ApiServer api, Intent intent) throws Exception {
        assertNotNull("no conversation was opened", intent);
        // the implicit rong://…/conversation/private intent must reach the chat activity
        assertEquals(ImConversationActivity.class.getName(), sfApplication.getInstance().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        int before = api.calls.size();
        ActivityController<ImConversationActivity> chat = Robolectric.buildActivity(ImConversationActivity.class, intent).setup();
        Screens.await(() -> api.calls.subList(before, api.calls.size()).stream()
                .anyMatch(c -> c.path.equals("common_qinmilevel")));
        settle(); // let the level's answer arrive
        return chat;
    }

    /** Types text into the chat's input bar and presses its send button. */
    static void typeAndSend(ImConversationActivity chat, String text) {
        ImConversationFragment fragment = (ImConversationFragment) chat.getSupportFragmentManager()
                .findFragmentById(R.id.rong_content);
        EditText input = fragment.getExtension().getInputEditText();
        input.setText(text);
        ViewGroup bar = (ViewGroup) input.getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof Button && "发送".contentEquals(((Button) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no send button");
    }

    /** Runs the main looper for a moment, so that answers already on their way arrive. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static ListView conversationList(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return (ListView) f.getView().findViewById(R.id.conversation_list);
            }
        }
        throw new AssertionError("no messages tab");
    }

    /** The row of the conversation list that shows text, or null. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The unread count a row shows ("" when it shows none). */
    private static String unread(View row) {
        TextView count = (TextView) row.findViewById(R.id.unread_message_count_tv);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private static boolean hasConversation(String targetId) {
        for (Conversation c : RongIM.getInstance().getConversationList(Conversation.ConversationType.PRIVATE)) {
            if (c.getTargetId().equals(targetId)) {
                return true;
            }
        }
        return false;
    }

    private static int storedUnread(String targetId) {
        for (Conversation c : RongIM.getInstance().getConversationList(Conversation.ConversationType.PRIVATE)) {
            if (c.getTargetId().equals(targetId)) {
                return c.getUnreadMessageCount();
            }
        }
        throw new AssertionError("no conversation with " + targetId);
    }

    private static void layout(ListView list) throws InterruptedException {
        settle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void sentTextShowsInConversationListAndRepliesCountUnreadUntilTheChatIsOpened() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ActivityController<MainActivity> main = openMessagesTab(api);
            answerChatWithBeauty(api, "2002", 5);
            main.pause().stop();
            ActivityController<ImConversationActivity> chat = openChat(api, "2002");

            typeAndSend(chat.get(), "你好");
            Screens.await(() -> hasConversation("2002"));
            // charged first (api:msgsend), then sent for real and shown in the chat
            assertNotNull(api.lastCall("msgsend"));
            assertTrue(texts(chat.get().getWindow().getDecorView()).contains("你好"));
            chat.pause().stop().destroy();
            main.restart().start().resume();

            ListView list = conversationList(main.get());
            layout(list);
            View row = row(list, "你好");
            assertNotNull("the sent text is not in the conversation list: " + texts(list), row);
            assertEquals("", unread(row));

            // the other side answers twice: two unread in the list
            RongIMClient.getInstance().receiveMessage("2002", TextMessage.obtain("在吗"));
            RongIMClient.getInstance().receiveMessage("2002", TextMessage.obtain("人呢"));
            layout(list);
            row = row(list, "人呢");
            assertNotNull("the reply is not in the conversation list: " + texts(list), row);
            assertEquals("2", unread(row));
            assertEquals(2, storedUnread("2002"));

            // tapping the conversation opens the chat, which marks it read
            list.performItemClick(row, list.getPositionForView(row), 0);
            main.pause().stop();
            chat = buildChat(api, shadowOf(sfApplication.getInstance()).getNextStartedActivity());
            assertTrue(texts(chat.get().getWindow().getDecorView()).contains("人呢"));
            chat.pause().stop().destroy();
            main.restart().start().resume();
            layout(list);
            assertEquals(0, storedUnread("2002"));
            assertEquals("", unread(row(list, "人呢")));
        }
    }
    @Test
    public void withoutCoinsTheTextIsHeldAndTheChargePageOpens() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            openMessagesTab(api);
            answerChatWithBeauty(api, "2003", 5);
            api.fail("msgsend", -1, "no coins");
            ActivityController<ImConversationActivity> chat = openChat(api, "2003");

            typeAndSend(chat.get(), "在吗");
            Screens.await(() -> api.lastCall("msgsend") != null);
            settle();
            assertFalse("an unpaid text was sent", hasConversation("2003"));
            Intent charge = shadowOf(sfApplication.getInstance()).getNextStartedActivity();
            assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
            assertEquals(201, charge.getIntExtra("scene", 0));
            assertEquals(2003, charge.getIntExtra("beautyID", 0));
            ImConversationFragment fragment = (ImConversationFragment) chat.get().getSupportFragmentManager()
                    .findFragmentById(R.id.rong_content);
            assertEquals("在吗", fragment.getExtension().getInputEditText().getText().toString());
        }
    }

    @Test
    public void belowIntimacyLevelFiveNoTextGoesOut() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            openMessagesTab(api);
            answerChatWithBeauty(api, "2004", 4);
            ActivityController<ImConversationActivity> chat = openChat(api, "2004");

            typeAndSend(chat.get(), "你好");
            settle();
            assertNull(api.lastCall("msgsend"));
            assertFalse(hasConversation("2004"));
            assertEquals("亲密度越高，聊天越亲密", ShadowToast.getTextOfLatestToast());
            ImConversationFragment fragment = (ImConversationFragment) chat.get().getSupportFragmentManager()
                    .findFragmentById(R.id.rong_content);
            assertEquals("你好", fragment.getExtension().getInputEditText().getText().toString());
        }
    }
    @Test
    public void aChatWithSomeoneTheServerHasNoInfoForOpensWithoutTheLoadingCover() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            openMessagesTab(api);
            api.ok("publicimshotinfo", "{}");
            sfApplication app = sfApplication.getInstance();
            app.openConversation(app, Conversation.ConversationType.PRIVATE, "2006", "Lily");
            ActivityController<ImConversationActivity> chat = Robolectric.buildActivity(ImConversationActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            Screens.await(() -> api.lastCall("publicimshotinfo") != null);
            settle();
            assertEquals(View.GONE, chat.get().findViewById(R.id.loading_rl).getVisibility());
        }
    }

    @Test
    public void giftFromTheOtherSideArrivesWholeListedWithoutCountAndShownInTheChat() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ActivityController<MainActivity> main = openMessagesTab(api);
            answerChatWithBeauty(api, "2005", 5);
            GiftMessage sent = new GiftMessage("玫瑰", "送你一朵玫瑰", "+10魅力", "1", "7", "1", "", 10, 5);
            RongIMClient.getInstance().receiveMessage("2005", sent);
            ListView list = conversationList(main.get());
            layout(list);

            // the list shows the gift's summary; a gift raises no unread badge though it counts
            View row = row(list, "[礼物]");
            assertNotNull("the gift is not in the conversation list: " + texts(list), row);
            assertEquals(1, storedUnread("2005"));
            assertEquals("", unread(row));

            // it went through encode() and the registered type's decoder: a new content with every field
            list.performItemClick(row, list.getPositionForView(row), 0);
            main.pause().stop();
            ActivityController<ImConversationActivity> chat = buildChat(api,
                    shadowOf(sfApplication.getInstance()).getNextStartedActivity());
            ImConversationFragment fragment = (ImConversationFragment) chat.get().getSupportFragmentManager()
                    .findFragmentById(R.id.rong_content);
            io.rong.imkit.model.UIMessage shown = (io.rong.imkit.model.UIMessage) fragment.getMessageAdapter().getItem(0);
            GiftMessage received = (GiftMessage) shown.getContent();
            assertTrue(received != sent);
            assertEquals(Message.MessageDirection.RECEIVE, shown.getMessageDirection());
            assertEquals("7", received.getIconID());
            assertEquals(10, received.getHoney());
            List<String> texts = texts(chat.get().getWindow().getDecorView());
            assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("玫瑰", "送你一朵玫瑰", "+10魅力")));
            assertEquals(0, storedUnread("2005"));
        }
    }
}
