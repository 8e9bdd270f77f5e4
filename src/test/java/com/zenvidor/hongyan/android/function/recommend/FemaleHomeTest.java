package com.zenvidor.hongyan.android.function.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BeautyMainActivity;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.login.BeautyLoginActivity;
import com.zenvidor.hongyan.android.function.mine.setting.SettingActivity;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.function.search.SearchUserActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;

/** The female home (BeautyMainActivity): her cold start shows the recommended users; her logout ends on her login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class FemaleHomeTest {

    @Before
    public void init() {
        RongIMClient.getInstance().logout();
    }

    private static Activity coldStart(ApiServer api) throws Exception {
        Screens.loginFemale("2002");
        api.ok("refreshrongcloudtoken", "{\"token\":\"2002\"}");
        api.ok("reocmmenduser", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":["
                + "{\"uid\":31,\"nickname\":\"阿强\",\"level\":3,\"city\":\"杭州\"},"
                + "{\"uid\":32,\"nickname\":\"大伟\",\"level\":5,\"city\":\"成都\"}]}}");
        return AppStart.launch();
    }

    @Test
    public void coldStartShowsRecommendedUsersThatOpenTheirPage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Activity home = coldStart(api);

            assertEquals(BeautyMainActivity.class, home.getClass());
            assertTrue(AppStart.texts(home).containsAll(java.util.Arrays.asList("阿强", "杭州", "大伟", "成都")));
            assertEquals("1", api.lastCall("reocmmenduser").params.get("page"));
            Screens.takeStarted();
            home.findViewById(R.id.search_enter).performClick();
            assertNotNull(Screens.awaitStarted(SearchUserActivity.class));
            View row = Screens.withText(home.getWindow().getDecorView(), "大伟");
            while (!(row.getTag() instanceof com.zenvidor.hongyan.android.function.recommend.girl.bean.RmdUserBean)) {
                row = (View) row.getParent();
            }
            row.performClick();
            assertEquals("32", Screens.awaitStarted(OtherUserActivity.class).getStringExtra("uid"));
        }
    }

    @Test
    public void logoutFromHerSettingsEndsOnBeautyLogin() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Activity home = coldStart(api);
            api.ok("userinfo", "{\"beauty_uid\":\"2002\",\"nickname\":\"小美\",\"signature\":\"\",\"zodiac_sign\":\"\","
                    + "\"job\":\"\",\"city\":\"\",\"hobby\":[],\"medal\":[],\"gift_list_v2\":{\"gift_num_sum\":0,\"gift_list\":[]}}");
            api.ok("logout", "{}");
            ((ViewGroup) home.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
            Screens.await(() -> home.findViewById(R.id.scrollView_content).getVisibility() == View.VISIBLE);
            Screens.takeStarted();
            home.findViewById(R.id.rl_setting).performClick();
            Intent setting = Screens.awaitStarted(SettingActivity.class);
            Robolectric.buildActivity(SettingActivity.class, setting).setup().get()
                    .findViewById(R.id.ly_login_logout).performClick();

            assertNotNull(Screens.awaitStarted(BeautyLoginActivity.class));
            assertNotNull(api.lastCall("logout"));
            assertFalse(AccountManager.getInstance().isLogin());
        }
    }
}
