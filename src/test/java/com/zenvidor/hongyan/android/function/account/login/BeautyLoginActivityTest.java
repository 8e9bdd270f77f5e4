package com.zenvidor.hongyan.android.function.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BeautyMainActivity;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

/** The female phone login, opened as her logout opens it (LoginNavigator). */
@RunWith(RobolectricTestRunner.class)
public class BeautyLoginActivityTest {

    @Before
    public void init() {
        Screens.initApp();
        RongIMClient.getInstance().logout();
    }

    private BeautyLoginActivity openAfterLogout(String phone, String password) throws Exception {
        Screens.loginFemale("2002").setLogin(false);
        Intent intent = Screens.awaitStarted(BeautyLoginActivity.class);
        BeautyLoginActivity activity = Robolectric.buildActivity(BeautyLoginActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_clear_password).getVisibility()); // empty field, no clear icon
        ((EditText) activity.findViewById(R.id.edit_login_phone_number)).setText(phone);
        ((EditText) activity.findViewById(R.id.edit_login_password)).setText(password);
        return activity;
    }

    @Test
    public void phoneAndPasswordLogInAndOpenHerHome() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("login", "{\"beauty_uid\":\"2003\",\"tokens\":\"t2003\",\"rong_token\":\"2003\",\"nickname\":\"小雅\"}");
            BeautyLoginActivity activity = openAfterLogout("13900000000", "secret2");
            activity.findViewById(R.id.btn_login).performClick();

            assertNotNull(Screens.awaitStarted(BeautyMainActivity.class));
            assertEquals("13900000000", api.lastCall("login").params.get("mobile"));
            assertTrue(AccountManager.getInstance().isLogin());
            assertFalse(AccountManager.getInstance().isMale());
            assertEquals("2003", RongIMClient.getInstance().getCurrentUserId());
        }
    }

    @Test
    public void refusedLoginShowsTheServerMessageAndShortPasswordKeepsLoginDisabled() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("login", 0, "密码错误");
            BeautyLoginActivity activity = openAfterLogout("13900000000", "12345");
            assertFalse(activity.findViewById(R.id.btn_login).isEnabled());

            ((EditText) activity.findViewById(R.id.edit_login_password)).setText("wrong12");
            activity.findViewById(R.id.btn_login).performClick();
            Screens.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
            assertFalse(AccountManager.getInstance().isLogin());
        }
    }
}
