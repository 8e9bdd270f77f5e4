package com.zenvidor.hongyan.android.function.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Settings → notifications: each switch says what it turns off, and turning one off is stored. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void labelledVibrateSwitchIsStored() throws Exception {
        Screens.initApp();
        Screens.loginFemale("2002");
        try (ApiServer api = ApiServer.start()) {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.ly_notice).performClick();
            Intent started = shadowOf(setting).getNextStartedActivity();
            NoticeActivity page = Robolectric.buildActivity(NoticeActivity.class, started).setup().get();
            assertTrue(AppStart.texts(page).containsAll(Arrays.asList(page.getString(R.string.notice_vibrate),
                    page.getString(R.string.notice_voice), page.getString(R.string.notice_msg_reply))));
            CompoundButton vibrate = page.findViewById(R.id.switchbtn_vibrate);
            assertTrue(vibrate.isChecked());
            vibrate.performClick();
            assertFalse(PreferenceHelper.getInstance(page).getBoolean("push2vibrate", true));
        }
    }
}
