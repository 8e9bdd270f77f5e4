package com.zenvidor.hongyan.android.function.mine.setting.accountsafe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.mine.MyLevelActivityTest;
import com.zenvidor.hongyan.android.function.mine.setting.NoticeActivityTest;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account safety, from the me tab's settings: the stored phone and password, the bind status, the rows. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeActivityTest {

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        sfApplication.getInstance().preferences.putString("phone", "13800001111");
        sfApplication.getInstance().preferences.putString("password", "abc123");
        sfApplication.getInstance().preferences.commit();
    }

    private static AccountSafeActivity open(ApiServer api) throws Exception {
        return MyLevelActivityTest.tap(NoticeActivityTest.openSettings(MyLevelActivityTest.openMineTab(api,
                MyLevelActivityTest.user(3, 120, 500, 5, "你好"))).getWindow().getDecorView(), R.id.ly_account,
                AccountSafeActivity.class);
    }

    @Test
    public void boundPhoneIsMarkedAndTheRowsOpenTheirPages() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("useraccountbindstatus", "{\"mobile\":1}");
            AccountSafeActivity safe = open(api);
            TextView bind = safe.findViewById(R.id.tv_bindPhone);
            Screens.await(() -> !bind.isEnabled());
            assertEquals(safe.getString(R.string.str_setting_binded), bind.getText().toString());
            assertEquals("13800001111", ((TextView) safe.findViewById(R.id.tv_id)).getText().toString());
            assertEquals("abc123", ((TextView) safe.findViewById(R.id.tv_password)).getText().toString());

            safe.findViewById(R.id.ly_editpassword).performClick();
            assertEquals(EditPasswodActivity.class.getName(),
                    shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
            safe.findViewById(R.id.rlUnregister).performClick();
            assertEquals(UnregisterAccountActivity.class.getName(),
                    shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unboundPhoneRowOpensTheBindingPage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("useraccountbindstatus", "{\"mobile\":0}");
            AccountSafeActivity safe = open(api);
            TextView bind = safe.findViewById(R.id.tv_bindPhone);
            // the rows answer once the bind status has arrived
            Screens.await(() -> {
                bind.performClick();
                return shadowOf(safe).peekNextStartedActivity() != null;
            });
            assertEquals(BindPhoneActivity.class.getName(),
                    shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
            assertEquals(safe.getString(R.string.label_tv_bindphone), bind.getText().toString());
        }
    }
}
