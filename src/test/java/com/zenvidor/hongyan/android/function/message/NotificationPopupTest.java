package com.zenvidor.hongyan.android.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * M8: a message that arrives while the app is in the background pops up NotVipNotificationActivity
 * and posts a system notification naming the sender; in the foreground neither happens.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPopupTest {

    @Test
    public void aMessageInTheBackgroundPopsUpAndNotifiesButNotInTheForeground() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            // the state the launch page leaves: a male account, the IM connected, the main page alone
            Screens.loginMale("1001");
            Screens.initApp();
            RongIM.connect("1001", null);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(sfApplication.getInstance(), MainActivity.class).putExtra("tab", 3)).setup();
            api.ok("publicimshotinfo", "{\"2002\":{\"nickname\":\"Lily\",\"header\":\"http://127.0.0.1/l.jpg\"},"
                    + "\"2003\":{\"nickname\":\"Rose\",\"header\":\"http://127.0.0.1/r.jpg\"}}");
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
