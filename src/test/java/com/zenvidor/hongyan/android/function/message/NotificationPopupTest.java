package com.zenvidor.hongyan.android.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;

import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * M8: a message that arrives while the app is in the background pops up NotVipNotificationActivity
 * and posts a system notification naming the sender, or, where the app may draw over others, floats
 * a card that opens the chat; in the foreground none of these happens.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPopupTest {

    /** The state the launch page leaves: a male account, the IM connected, the main page alone on its messages tab. */
    private static ActivityController<MainActivity> openMain(ApiServer api) throws Exception {
        Screens.loginMale("1001");
        Screens.initApp();
        RongIM.connect("1001", null);
        api.ok("publicimshotinfo", "{\"2002\":{\"nickname\":\"Lily\",\"header\":\"http://127.0.0.1/l.jpg\"},"
                + "\"2003\":{\"nickname\":\"Rose\",\"header\":\"http://127.0.0.1/r.jpg\"}}");
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(sfApplication.getInstance(), MainActivity.class).putExtra("tab", 3)).setup();
    }

    /** The floating message card among the windows added over others. */
    private static View popup(ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.notification_rl) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void withOverlaysAllowedTheMessageFloatsAndATapOpensTheChat() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ShadowSettings.setCanDrawOverlays(true);
            ActivityController<MainActivity> main = openMain(api);
            main.pause().stop();
            RongIMClient.getInstance().receiveMessage("2003", TextMessage.obtain("晚上好"));
            ShadowWindowManagerImpl windows = Shadow.extract(sfApplication.getInstance().getSystemService(Context.WINDOW_SERVICE));
            Screens.await(() -> popup(windows) != null);
            View popup = popup(windows);
            assertNotNull("nothing floats", popup);
            TextView name = (TextView) popup.findViewById(R.id.name_tv);
            Screens.await(() -> "Rose".contentEquals(name.getText()));
            assertEquals("Rose", name.getText().toString());
            assertEquals("晚上好", ((TextView) popup.findViewById(R.id.content_tv)).getText().toString());
            assertEquals("取消", ((TextView) popup.findViewById(R.id.cancel_btn)).getText().toString());
            assertTrue(popup.findViewById(R.id.look_btn).isShown());
            assertFalse(popup.findViewById(R.id.wake_up_btn_look).isShown()); // one 查看, the wake-up card's is hidden
            assertNull(Screens.find(Screens.takeStarted(), NotVipNotificationActivity.class));

            popup.findViewById(R.id.notification_rl).performClick();
            Intent chat = Screens.takeStarted().get(0);
            assertEquals("2003", chat.getData().getQueryParameter("targetId"));
            assertNull(popup(windows));
        }
    }

    @Test
    public void aMessageInTheBackgroundPopsUpAndNotifiesButNotInTheForeground() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ShadowSettings.setCanDrawOverlays(false);
            ActivityController<MainActivity> main = openMain(api);
            NotificationManager notifications = (NotificationManager) sfApplication.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // in the foreground the chat list shows it; no pop-up, no notification
            RongIMClient.getInstance().receiveMessage("2003", TextMessage.obtain("早上好"));
            ImChatTest.settle();
            Screens.takeStarted();
            assertNull(Screens.find(Screens.takeStarted(), NotVipNotificationActivity.class));
            assertEquals(0, shadowOf(notifications).size());

            main.pause().stop();
            assertTrue(sfApplication.getInstance().isInBackground());
            RongIMClient.getInstance().receiveMessage("2002", TextMessage.obtain("在吗"));
            Intent popup = Screens.awaitStarted(NotVipNotificationActivity.class);
            assertNotNull("no pop-up", popup);
            Message shown = popup.getParcelableExtra("message");
            assertEquals("2002", shown.getSenderUserId());
            assertEquals("在吗", ((TextMessage) shown.getContent()).getContent());

            Screens.await(() -> shadowOf(notifications).size() == 1);
            List<Notification> posted = shadowOf(notifications).getAllNotifications();
            assertEquals(1, posted.size());
            assertEquals("Lily:在吗", shadowOf(posted.get(0)).getContentText().toString());
            assertEquals("2002", api.lastCall("publicimshotinfo").params.get("ids[0]"));
        }
    }
}
