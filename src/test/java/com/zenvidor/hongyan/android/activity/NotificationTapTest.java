package com.zenvidor.hongyan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.zenvidor.hongyan.android.application.NotifyReceiver;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

/** A message notification tapped while the IM is disconnected goes through the start pages and opens that chat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class NotificationTapTest {

    @Test
    public void tapAfterDisconnectOpensTheConversation() throws Exception {
        tapAfterDisconnect("1001", "2002", MainActivity.class);
    }

    @Test
    public void herTapAfterDisconnectOpensTheConversation() throws Exception {
        tapAfterDisconnect("2002", "1001", BeautyMainActivity.class);
    }

    private void tapAfterDisconnect(String uid, String sender, Class<? extends Activity> mainClass)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.initApp();
        if (mainClass == BeautyMainActivity.class) {
            Screens.loginFemale(uid);
        } else {
            Screens.loginMale(uid);
        }
        RongIMClient.getInstance().logout();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        try (ApiServer api = ApiServer.start()) {
            api.ok("refreshrongcloudtoken", "{\"token\":\"" + uid + "\"}");
            // the extras NotificationHelper puts on the notification's broadcast
            Intent tap = new Intent(app, NotifyReceiver.class).putExtra("targetId", sender).putExtra("title", "Lily")
                    .putExtra("isNotify", true).putExtra("isExtentionMessage", false);
            new NotifyReceiver().onReceive(app, tap);

            Robolectric.buildActivity(PermissionActivity.class, Screens.awaitStarted(PermissionActivity.class)).setup();
            Robolectric.buildActivity(LaunchPageActivity.class, Screens.awaitStarted(LaunchPageActivity.class)).setup();
            Intent main = Screens.awaitStarted(mainClass);
            assertEquals(sender, main.getStringExtra("targetId"));
            Robolectric.buildActivity(mainClass, main).setup();

            List<Intent> seen = new ArrayList<>();
            Screens.await(() -> {
                seen.addAll(Screens.takeStarted());
                return chat(seen) != null;
            });
            Uri chat = chat(seen);
            assertNotNull("no conversation was opened: " + seen, chat);
            assertEquals(sender, chat.getQueryParameter("targetId"));
            assertEquals("Lily", chat.getQueryParameter("title"));
        }
    }

    private static Uri chat(List<Intent> intents) {
        for (Intent intent : intents) {
            if (intent.getData() != null && intent.getData().getPath().startsWith("/conversation/private")) {
                return intent.getData();
            }
        }
        return null;
    }
}
