package com.zenvidor.hongyan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.ConnectionStatusHandler;
import com.zenvidor.hongyan.android.application.LoginOtherDeviceDialog;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.QRegisterActivityV2;
import com.zenvidor.hongyan.android.function.account.login.BeautyLoginActivity;
import com.zenvidor.hongyan.android.function.account.password.FindPasswordActivity;
import com.zenvidor.hongyan.android.function.message.provide.BanaccountMessage;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** Logout, kick by another device and ban: the account is cleared and LoginNavigator picks the login page by role. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    @Before
    public void init() {
        Screens.initApp();
        RongIMClient.getInstance().logout();
    }

    private static void connect(String uid) throws InterruptedException {
        RongIM.connect(uid, null);
        Screens.await(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    @Test
    public void maleLogoutClearsAccountAndImAndReturnsToRegisterPage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            AccountManager am = Screens.loginMale("1001");
            connect("1001");
            Screens.takeStarted();

            am.setLogin(false);

            assertFalse(AccountManager.getInstance().isLogin());
            assertEquals("", am.getAccountInfo().getUid());
            assertNull(RongIMClient.getInstance().getCurrentUserId());
            Intent entry = Screens.awaitStarted(EntryActivity.class);
            assertNotNull(entry);
            Robolectric.buildActivity(EntryActivity.class, entry).setup();
            assertNotNull(Screens.awaitStarted(QRegisterActivityV2.class));
        }
    }

    @Test
    public void femaleLogoutGoesToBeautyLogin() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.loginFemale("2002").setLogin(false);

            assertFalse(AccountManager.getInstance().isLogin());
            assertNotNull(Screens.awaitStarted(BeautyLoginActivity.class));
        }
    }

    @Test
    public void kickedWhileAccountIsRefusedShowsDialogThenLogin() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.loginMale("1001");
            connect("1001");
            api.fail("accountstatus", 0, "账号已在其他设备登录");
            FindPasswordActivity screen = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
            Screens.takeStarted();

            new ConnectionStatusHandler(screen).onChanged(
                    RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            Screens.await(() -> ShadowDialog.getLatestDialog() instanceof LoginOtherDeviceDialog);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof LoginOtherDeviceDialog);
            assertNull(RongIMClient.getInstance().getCurrentUserId());
            assertFalse(AccountManager.getInstance().isLogin());
            dialog.findViewById(R.id.ikonw_btn).performClick();
            assertNotNull(Screens.awaitStarted(EntryActivity.class));
            assertTrue(screen.isFinishing());

            // the next cold start reads the stored state: no account, so the register page
            Screens.freshAccounts();
            Robolectric.buildActivity(LaunchPageActivity.class).setup();
            assertNotNull(Screens.awaitStarted(QRegisterActivityV2.class));
        }
    }

    @Test
    public void kickedWhileAccountIsValidReconnects() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.loginMale("1001");
            api.ok("accountstatus", "{\"status\":1}");
            FindPasswordActivity screen = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();

            new ConnectionStatusHandler(screen).onChanged(
                    RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            Screens.await(() -> "1001".equals(RongIMClient.getInstance().getCurrentUserId()));

            assertEquals("1001", RongIMClient.getInstance().getCurrentUserId());
            assertFalse(ShadowDialog.getLatestDialog() instanceof LoginOtherDeviceDialog);
            assertTrue(AccountManager.getInstance().isLogin());
        }
    }

    @Test
    public void bannedFemaleIsLoggedOutAndSentToBeautyLogin() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.loginFemale("2002");
            connect("2002");
            Robolectric.buildActivity(FindPasswordActivity.class).setup();
            Screens.takeStarted();

            sfApplication.postEvent(new BanaccountMessage("{\"reason\":\"ban\"}".getBytes("UTF-8")));
            Screens.await(() -> false == "2002".equals(AccountManager.getInstance().getAccountInfo().getUid()));

            assertEquals("", AccountManager.getInstance().getAccountInfo().getUid());
            assertNull(RongIMClient.getInstance().getCurrentUserId());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_fenghao),
                    ShadowToast.getTextOfLatestToast());
            assertNotNull(Screens.awaitStarted(BeautyLoginActivity.class));
        }
    }
}
