package com.zenvidor.hongyan.android.function.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings' version row: a new version opens the update panel, which a tap closes; none says so. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePanelTest {

    @Before
    public void login() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    @Test
    public void newVersionShowsInThePanelAndATapHidesIt() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("app/version", "{\"version_code\":999,\"version_name\":\"2.0\",\"update_content\":\"修复问题\","
                    + "\"download\":\"http://127.0.0.1/a.apk\",\"force\":0}");
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            View panel = setting.findViewById(R.id.ly_appupgrade_dialog);
            assertEquals(View.GONE, panel.getVisibility());
            assertTrue(AppStart.texts(setting).contains(setting.getString(R.string.str_setting_act_about)));
            Screens.await(() -> setting.findViewById(R.id.iv_newversion).getVisibility() == View.VISIBLE);

            setting.findViewById(R.id.ly_appversion).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals("2.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
            assertTrue(AppStart.texts(setting).containsAll(java.util.Arrays.asList("修复问题",
                    setting.getString(R.string.str_update_now))));
            panel.performClick();
            assertEquals(View.GONE, panel.getVisibility());
            assertTrue(!setting.findViewById(R.id.btn_downloadapp).isShown());
        }
    }

    @Test
    public void withoutANewVersionTheRowSaysItIsTheLatest() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("app/version", 0, "no update");
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            Screens.await(() -> api.lastCall("app/version") != null && ShadowToast.getTextOfLatestToast() != null);
            setting.findViewById(R.id.ly_appversion).performClick();
            assertEquals(setting.getString(R.string.version_tag), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, setting.findViewById(R.id.ly_appupgrade_dialog).getVisibility());
        }
    }
}
