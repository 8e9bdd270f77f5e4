package com.zenvidor.hongyan.android.function.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.MyLevelActivityTest;
import com.zenvidor.hongyan.android.function.mine.editinfo.BeautyBasicInfoActivityTest;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Notice settings, from the me tab's settings: the switches show and store the prefs; the live switch asks the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class NoticeActivityTest {

    private PreferenceHelper prefs;

    @Before
    public void setUp() {
        Screens.initApp();
        prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The me tab's settings row, opened from the given me tab. */
    public static SettingActivity openSettings(View mineTab) throws Exception {
        return MyLevelActivityTest.tap(mineTab, R.id.rl_setting, SettingActivity.class);
    }

    private static CompoundButton button(NoticeActivity notice, int id) {
        return notice.findViewById(id);
    }

    @Test
    public void switchesShowTheStoredChoicesAndStoreNewOnes() throws Exception {
        Screens.loginMale("1001");
        prefs.putBoolean("push2sound", false);
        prefs.save();
        try (ApiServer api = ApiServer.start()) {
            api.ok("setuserlivemessagepush", "{\"switch\":1}");
            SettingActivity settings = openSettings(MyLevelActivityTest.openMineTab(api,
                    MyLevelActivityTest.user(3, 120, 500, 5, "你好")));
            NoticeActivity notice = MyLevelActivityTest.tap(settings.getWindow().getDecorView(), R.id.ly_notice,
                    NoticeActivity.class);
            CompoundButton live = button(notice, R.id.switchbtn_hongyanlive);
            Screens.await(live::isChecked);
            assertEquals("get", api.calls.stream().filter(c -> c.path.equals("setuserlivemessagepush"))
                    .findFirst().get().params.get("switch"));
            assertTrue(button(notice, R.id.switchbtn_vibrate).isChecked());
            assertFalse(button(notice, R.id.switchbtn_voice).isChecked());
            assertTrue(button(notice, R.id.switchbtn_msgReply).isChecked());

            button(notice, R.id.switchbtn_vibrate).performClick();
            button(notice, R.id.switchbtn_msgReply).performClick();
            assertFalse(prefs.getBoolean("push2vibrate", true));
            assertFalse(prefs.getBoolean("isMsgReply", true));

            api.ok("setuserlivemessagepush", "{\"switch\":0}");
            live.performClick();
            Screens.await(() -> !prefs.getBoolean("ishongyanlive", true));
            assertEquals("0", api.lastCall("setuserlivemessagepush").params.get("switch"));
            assertFalse(prefs.getBoolean("ishongyanlive", true));
        }
    }

    @Test
    public void liveSwitchKeepsTheStoredChoiceWhenTheServerFails() throws Exception {
        Screens.loginMale("1001");
        prefs.putBoolean("ishongyanlive", true);
        prefs.save();
        try (ApiServer api = ApiServer.start()) {
            api.fail("setuserlivemessagepush", 0, "busy");
            NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
            View loading = notice.findViewById(R.id.loading);
            Screens.await(() -> api.lastCall("setuserlivemessagepush") != null && loading.getVisibility() == View.GONE);
            CompoundButton live = button(notice, R.id.switchbtn_hongyanlive);
            assertTrue(live.isChecked());

            live.performClick();
            Screens.await(() -> "0".equals(api.lastCall("setuserlivemessagepush").params.get("switch"))
                    && loading.getVisibility() == View.GONE);
            assertTrue(live.isChecked());
            assertTrue(prefs.getBoolean("ishongyanlive", false));
        }
    }

    @Test
    public void femaleAccountHasNoLiveSwitchAndAsksNothing() throws Exception {
        Screens.loginFemale("2002");
        try (ApiServer api = ApiServer.start()) {
            SettingActivity settings = openSettings(BeautyBasicInfoActivityTest.openBeautyMineTab(api));
            NoticeActivity notice = MyLevelActivityTest.tap(settings.getWindow().getDecorView(), R.id.ly_notice,
                    NoticeActivity.class);
            assertEquals(View.GONE, notice.findViewById(R.id.ly_live_attention).getVisibility());
            assertNull(api.lastCall("setuserlivemessagepush"));
        }
    }
}
