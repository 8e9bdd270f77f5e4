package com.zenvidor.hongyan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.QRegisterActivityV2;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;

import java.time.Duration;

/** The splash with an account already logged in: IM connect, then the main screen for the role. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPageActivityTest {

    @Before
    public void init() {
        Screens.initApp();
        RongIMClient.getInstance().logout(); // the IM stand-in is one per JVM
    }

    private void launch(Intent intent) {
        Robolectric.buildActivity(LaunchPageActivity.class, intent).setup();
    }

    @Test
    public void maleAccountConnectsImAndOpensMainKeepingPushExtras() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.loginMale("1001");
            api.ok("refreshrongcloudtoken", "{\"token\":\"1001\"}");
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), LaunchPageActivity.class);
            launch.putExtra("push_target", "42");
            launch(launch);

            Intent main = Screens.awaitStarted(MainActivity.class);
            assertNotNull(main);
            assertEquals("42", main.getStringExtra("push_target"));
            assertEquals("1001", RongIMClient.getInstance().getCurrentUserId());
            assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                    RongIMClient.getInstance().getCurrentConnectionStatus());
        }
    }

    @Test
    public void femaleAccountOpensBeautyMainWithTheRefreshedToken() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.loginFemale("2002");
            AccountManager.getInstance().setRongToken("stale");
            api.ok("refreshrongcloudtoken", "{\"token\":\"2002\"}");
            launch(new Intent(RuntimeEnvironment.getApplication(), LaunchPageActivity.class));

            assertNotNull(Screens.awaitStarted(BeautyMainActivity.class));
            assertEquals("2002", AccountManager.getInstance().getAccountInfo().getRong_token());
            assertEquals("2002", RongIMClient.getInstance().getCurrentUserId());
        }
    }

    @Test
    public void imAlreadyConnectedWhenTheTokenComesAfterTheSplashOpensMain() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.loginMale("1001");
            api.ok("refreshrongcloudtoken", "{\"token\":\"1001\"}");
            RongIMClient.connect("1001", null);
            shadowOf(Looper.getMainLooper()).idle();
            sfApplication.getRequestQueue().stop(); // the token's answer waits until the splash has ended
            launch(new Intent(RuntimeEnvironment.getApplication(), LaunchPageActivity.class));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            sfApplication.getRequestQueue().start();

            assertNotNull(Screens.awaitStarted(MainActivity.class));
        }
    }

    @Test
    public void tokenRefreshRefusedFallsBackToRegister() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.loginMale("1001");
            api.fail("refreshrongcloudtoken", 0, "系统繁忙");
            launch(new Intent(RuntimeEnvironment.getApplication(), LaunchPageActivity.class));

            assertNotNull(Screens.awaitStarted(QRegisterActivityV2.class));
        }
    }

    @Test
    public void imThatNeverConnectsTimesOutToRegister() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.loginMale("1001");
            api.ok("refreshrongcloudtoken", "{\"token\":\"\"}"); // an empty token: the IM refuses it
            launch(new Intent(RuntimeEnvironment.getApplication(), LaunchPageActivity.class));

            java.util.List<Intent> seen = new java.util.ArrayList<>();
            Screens.await(() -> {
                seen.addAll(Screens.takeStarted());
                return Screens.find(seen, QRegisterActivityV2.class) != null;
            });
            assertNotNull(Screens.find(seen, QRegisterActivityV2.class));
            assertNull(Screens.find(seen, MainActivity.class));
        }
    }
}
