package com.zenvidor.hongyan.android.function.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;

/** The male phone login, opened from the female login page's role switch. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void init() throws Exception {
        Screens.initApp();
        RongIMClient.getInstance().logout();
        Screens.freshAccounts();
    }

    @Test
    public void phoneLoginWithCompleteProfileConnectsImAndOpensMain() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("login", Screens.maleLogin("1001").replace("\"svip\":0", "\"birthday\":\"1990-01-01\",\"city\":\"大连市\",\"svip\":0"));
            BeautyLoginActivity beauty = Robolectric.buildActivity(BeautyLoginActivity.class).setup().get();
            Screens.takeStarted();
            beauty.findViewById(R.id.type_image).performClick();
            Intent intent = Screens.awaitStarted(LoginActivity.class);
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            assertEquals(View.GONE, activity.findViewById(R.id.iv_clear_password).getVisibility()); // empty field, no clear icon

            ((EditText) activity.findViewById(R.id.edit_login_phone_number)).setText("1380000000");
            ((EditText) activity.findViewById(R.id.edit_login_password)).setText("secret1");
            assertFalse(activity.findViewById(R.id.btn_login).isEnabled()); // ten digits: not a phone number
            ((EditText) activity.findViewById(R.id.edit_login_phone_number)).setText("13800000000");
            activity.findViewById(R.id.btn_login).performClick();

            assertNotNull(Screens.awaitStarted(MainActivity.class));
            assertEquals("13800000000", api.lastCall("login").params.get("mobile"));
            assertTrue(AccountManager.getInstance().isLogin());
            assertTrue(AccountManager.getInstance().isMale());
            assertEquals("1001", RongIMClient.getInstance().getCurrentUserId());
        }
    }
}
