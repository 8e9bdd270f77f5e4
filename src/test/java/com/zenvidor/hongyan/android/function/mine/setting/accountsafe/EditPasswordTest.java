package com.zenvidor.hongyan.android.function.mine.setting.accountsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.setting.SettingActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings → change password (female host): the fields say what to type; a mismatch is refused, a match is sent. */
@RunWith(RobolectricTestRunner.class)
public class EditPasswordTest {

    @Test
    public void labelledFormRefusesAMismatchAndSendsTheNewPassword() throws Exception {
        Screens.initApp();
        Screens.loginFemale("2002");
        try (ApiServer api = ApiServer.start()) {
            api.ok("setnewpwd", "{}");
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.ly_modify_pwd).performClick();
            Intent started = shadowOf(setting).getNextStartedActivity();
            EditPasswodActivity page = Robolectric.buildActivity(EditPasswodActivity.class, started).setup().get();
            EditText old = page.findViewById(R.id.et_oldpwd);
            EditText first = page.findViewById(R.id.et_newpwd);
            EditText second = page.findViewById(R.id.et_newpwd2);
            assertEquals(page.getString(R.string.str_input_oldpwd), old.getHint().toString());
            assertEquals(page.getString(R.string.str_input_newpwd2), second.getHint().toString());
            assertTrue(AppStart.texts(page).contains(page.getString(R.string.str_confirm_edit)));

            old.setText("abc123");
            first.setText("newpass1");
            second.setText("newpass2");
            page.findViewById(R.id.btn_setpwd).performClick();
            assertEquals(page.getString(R.string.str_pwd_tips), ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("setnewpwd"));

            second.setText("newpass1");
            page.findViewById(R.id.btn_setpwd).performClick();
            Screens.await(() -> api.lastCall("setnewpwd") != null);
            assertEquals(1, api.calls.stream().filter(c -> c.path.equals("setnewpwd")).count());
        }
    }
}
