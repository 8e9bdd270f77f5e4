package com.zenvidor.hongyan.android.function.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.login.LoginActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The legacy phone registration, opened from the phone login page's register link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void init() throws Exception {
        Screens.initApp();
        Screens.freshAccounts();
    }

    private RegisterActivity open() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.takeStarted();
        login.findViewById(R.id.tv_login_goto_register).performClick();
        Intent intent = Screens.awaitStarted(RegisterActivity.class);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_register_phone_number)).setText("13700000000");
        return activity;
    }

    @Test
    public void smsCodeThenRegisterOpensTheProfilePage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("registertoken", "{}");
            api.ok("register", Screens.maleLogin("5005"));
            RegisterActivity activity = open();
            activity.findViewById(R.id.btn_register_code).performClick();
            Screens.await(() -> activity.findViewById(R.id.edit_register_code).hasFocus());
            assertEquals("13700000000", api.lastCall("registertoken").params.get("mobile"));

            ((EditText) activity.findViewById(R.id.edit_register_password)).setText("secret5");
            ((EditText) activity.findViewById(R.id.edit_register_code)).setText("8888");
            activity.findViewById(R.id.btn_register_next).performClick();

            assertNotNull(Screens.awaitStarted(RegisterInfoActivity.class));
            ApiServer.Call call = api.lastCall("register");
            assertEquals("13700000000", call.params.get("mobile"));
            assertEquals("8888", call.params.get("token"));
            assertEquals("5005", AccountManager.getInstance().getAccountInfo().getUid());
            assertFalse(AccountManager.getInstance().isLogin()); // logged in once the profile is complete
        }
    }

    @Test
    public void refusedSmsCodeShowsTheServerMessage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("registertoken", 0, "手机号已注册");
            open().findViewById(R.id.btn_register_code).performClick();
            Screens.await(() -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

            assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast());
        }
    }
}
