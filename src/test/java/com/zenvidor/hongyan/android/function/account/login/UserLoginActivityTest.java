package com.zenvidor.hongyan.android.function.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.password.FindPasswordActivity;
import com.zenvidor.hongyan.android.function.mine.setting.accountsafe.BindPhoneActivity;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import io.rong.imlib.RongIMClient;

/** Login with phone and password (and the WeChat / QQ buttons, answered by the stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Before
    public void init() throws Exception {
        Screens.initApp();
        RongIMClient.getInstance().logout();
        Screens.freshAccounts();
    }

    private UserLoginActivity open(String phone, String password) {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.pwd_et)).setText(password);
        Screens.takeStarted();
        return activity;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void phoneAndPasswordLogInConnectImAndOpenMain() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("loginwithnum", Screens.maleLogin("1001"));
            UserLoginActivity activity = open("13800000000", "secret1");
            activity.findViewById(R.id.btn_login).performClick();

            assertNotNull(Screens.awaitStarted(MainActivity.class));
            ApiServer.Call call = api.lastCall("loginwithnum");
            assertEquals("13800000000", call.params.get("mobile"));
            assertEquals("secret1", new String(Base64.getDecoder().decode(call.params.get("password")),
                    StandardCharsets.UTF_8));
            assertTrue(AccountManager.getInstance().isLogin());
            assertEquals("1001", AccountManager.getInstance().getAccountInfo().getUid());
            assertEquals("1001", RongIMClient.getInstance().getCurrentUserId());
            PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
            assertEquals("13800000000", prefs.getString("phone", ""));
            assertEquals("secret1", prefs.getString("password", ""));
        }
    }

    @Test
    public void answerWithoutExtensionStillLogsIn() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("loginwithnum", Screens.maleLogin("1001").replace(",\"u_ext\":{\"biankuang\":{},\"weideng\":{}}", ""));
            open("13800000000", "secret1").findViewById(R.id.btn_login).performClick();

            assertNotNull(Screens.awaitStarted(MainActivity.class));
            assertEquals("1001", AccountManager.getInstance().getAccountInfo().getUid());
        }
    }

    @Test
    public void failedImTokenRefreshEndsTheWait() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("loginwithnum", Screens.maleLogin("1001").replace("\"rong_token\":\"1001\"", "\"rong_token\":\"\""));
            api.fail("refreshrongcloudtoken", 0, "系统繁忙");
            UserLoginActivity activity = open("13800000000", "secret1");
            activity.findViewById(R.id.btn_login).performClick();
            Screens.await(() -> api.lastCall("refreshrongcloudtoken") != null
                    && activity.findViewById(R.id.loadding_rl).getVisibility() == View.GONE);

            assertEquals(View.GONE, activity.findViewById(R.id.loadding_rl).getVisibility());
            assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void emptyPasswordIsRejectedWithoutRequest() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            UserLoginActivity activity = open("13800000000", "");
            activity.findViewById(R.id.btn_login).performClick();
            Thread.sleep(300); // a request, if any had been sent, reaches the server by now

            assertNull(api.lastCall("loginwithnum"));
            assertEquals(string(R.string.str_input_password), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void answerWithoutBindFlagAsksToBindPhone() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("loginwithnum", Screens.maleLogin("1001").replace("\"sbm\":0,", ""));
            open("13800000000", "secret1").findViewById(R.id.btn_login).performClick();

            assertNotNull(Screens.awaitStarted(BindPhoneActivity.class));
            assertNull(RongIMClient.getInstance().getCurrentUserId());
        }
    }

    @Test
    public void refusedLoginShowsMessageAndAfterFiveFailuresOffersPasswordReset() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("loginwithnum", 0, "密码错误");
            UserLoginActivity activity = open("13800000000", "wrong11");
            for (int i = 1; i <= 5; i++) {
                activity.findViewById(R.id.btn_login).performClick();
                final int n = i;
                Screens.await(() -> api.calls.stream().filter(c -> c.path.equals("loginwithnum")).count() == n
                        && activity.findViewById(R.id.btn_login).isEnabled());
                assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
            }
            assertEquals(View.GONE, activity.findViewById(R.id.layout_wrong_dialog).getVisibility());

            activity.findViewById(R.id.btn_login).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_wrong_dialog).getVisibility());
            assertEquals(5, api.calls.stream().filter(c -> c.path.equals("loginwithnum")).count());

            activity.findViewById(R.id.btn_dialog_find_password).performClick();
            Intent reset = Screens.awaitStarted(FindPasswordActivity.class);
            assertNotNull(reset);
            assertTrue(reset.getBooleanExtra("extra_role", false));
            assertEquals(View.GONE, activity.findViewById(R.id.layout_wrong_dialog).getVisibility());
        }
    }

    @Test
    public void wechatNotInstalledIsReported() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            UserLoginActivity activity = open("", "");
            activity.findViewById(R.id.iv_wx).performClick();

            assertEquals(string(R.string.first_install_wx), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.loadding_rl).getVisibility());
        }
    }

    @Test
    public void wechatSignInCancelledInWechatEndsTheWait() throws Exception {
        Screens.install("com.tencent.mm");
        try (ApiServer api = ApiServer.start()) {
            UserLoginActivity activity = open("", "");
            activity.findViewById(R.id.iv_wx).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.loadding_rl).getVisibility());

            // WeChat answers through the app's WXEntryActivity
            Intent answer = Screens.awaitStarted(WXEntryActivity.class);
            assertNotNull(answer);
            Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            Screens.await(() -> activity.findViewById(R.id.loadding_rl).getVisibility() == View.GONE);

            assertEquals(View.GONE, activity.findViewById(R.id.loadding_rl).getVisibility());
            assertEquals(string(R.string.user_login_failure), ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("loginwithnum"));
        }
    }

    @Test
    public void qqSignInWithoutQqIsReported() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            UserLoginActivity activity = open("", "");
            activity.findViewById(R.id.iv_qq).performClick();
            Screens.await(() -> activity.findViewById(R.id.loadding_rl).getVisibility() == View.GONE);

            assertEquals(View.GONE, activity.findViewById(R.id.loadding_rl).getVisibility());
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("loginwithnum"));
        }
    }
}
