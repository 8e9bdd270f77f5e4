package com.zenvidor.hongyan.android.function.account.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.EntryActivity;
import com.zenvidor.hongyan.android.function.account.login.BeautyLoginActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Reset a forgotten password: SMS code, new password, then the login page of the role. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    @Before
    public void init() throws Exception {
        Screens.initApp();
        Screens.freshAccounts();
    }

    private static FindPasswordActivity open(boolean male) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class);
        intent.putExtra("extra_role", male);
        return Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
    }

    private static void fill(FindPasswordActivity activity, String code, String password, String again) {
        ((EditText) activity.findViewById(R.id.edit_find_phone_number)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.edit_find_code)).setText(code);
        ((EditText) activity.findViewById(R.id.edit_reset_password)).setText(password);
        ((EditText) activity.findViewById(R.id.edit_reset_password_again)).setText(again);
    }

    @Test
    public void codeThenNewPasswordReturnsMaleToTheEntryPage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("rebackpwdtoken", "{}").ok("resetpwd", "{}");
            FindPasswordActivity activity = open(true);
            fill(activity, "", "newpass1", "newpass1");
            TextView sendCode = activity.findViewById(R.id.btn_find_code);
            sendCode.performClick();
            Screens.await(() -> sendCode.getText().toString().endsWith("s"));
            assertEquals("13800000000", api.lastCall("rebackpwdtoken").params.get("mobile"));
            assertTrue(sendCode.getText().toString().matches("\\d+s"));

            ((EditText) activity.findViewById(R.id.edit_find_code)).setText("5678");
            Screens.takeStarted();
            activity.findViewById(R.id.btn_find_next).performClick();

            assertNotNull(Screens.awaitStarted(EntryActivity.class));
            ApiServer.Call reset = api.lastCall("resetpwd");
            assertEquals("13800000000", reset.params.get("mobile"));
            assertEquals("5678", reset.params.get("token"));
            assertEquals("newpass1", new String(Base64.getDecoder().decode(reset.params.get("newpassword")),
                    StandardCharsets.UTF_8));
            assertTrue(activity.isFinishing());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_new_password_set_success),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void femaleResetGoesToBeautyLogin() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("resetpwd", "{}");
            FindPasswordActivity activity = open(false);
            fill(activity, "5678", "newpass1", "newpass1");
            Screens.takeStarted();
            activity.findViewById(R.id.btn_find_next).performClick();

            assertNotNull(Screens.awaitStarted(BeautyLoginActivity.class));
        }
    }

    @Test
    public void differentPasswordsOrMissingCodeAreRejected() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            FindPasswordActivity activity = open(true);
            fill(activity, "5678", "newpass1", "newpass2");
            activity.findViewById(R.id.btn_find_next).performClick();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_text_password_not_same),
                    ShadowToast.getTextOfLatestToast());

            fill(activity, "", "newpass1", "newpass1");
            activity.findViewById(R.id.btn_find_next).performClick();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hint_input_identifying_code),
                    ShadowToast.getTextOfLatestToast());
            Thread.sleep(300); // a request, if any had been sent, reaches the server by now
            assertNull(api.lastCall("resetpwd"));
        }
    }

    @Test
    public void refusedResetShowsTheServerMessageAndStays() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("resetpwd", 0, "验证码错误");
            FindPasswordActivity activity = open(true);
            fill(activity, "0000", "newpass1", "newpass1");
            activity.findViewById(R.id.btn_find_next).performClick();
            Screens.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            assertTrue(!activity.isFinishing());
        }
    }
}
