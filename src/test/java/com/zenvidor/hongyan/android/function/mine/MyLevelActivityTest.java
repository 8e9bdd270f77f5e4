package com.zenvidor.hongyan.android.function.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Male "me" tab: its header row opens My level with the level, experience and VIP mark it computed. */
@RunWith(RobolectricTestRunner.class)
public class MyLevelActivityTest {

    /** The usercenterbaseV3 answer of a male user; svip months/days and signature vary per test. */
    public static String user(int level, int exp, int nextExp, int svipDays, String signature) {
        return "{\"uid\":\"1001\",\"nickname\":\"老王\",\"header\":\"http://127.0.0.1/h.jpg\",\"level\":" + level
                + ",\"exp\":" + exp + ",\"next_exp\":" + nextExp + ",\"gold\":88,\"fans_num\":3,\"attent_num\":5,"
                + "\"age\":\"28\",\"height\":\"0\",\"star\":\"狮子座\",\"job\":\"\",\"city\":\"杭州\",\"income\":\"1-2万\","
                + (signature == null ? "" : "\"signature\":\"" + signature + "\",")
                + "\"chengjiu\":\"开了两家店\",\"like_label\":[\"温柔\",\"爱笑\"],\"talk_label\":[],"
                + "\"photos\":[{\"p_id\":11,\"src_lit\":\"http://127.0.0.1/a.jpg\",\"verify_status\":1},"
                + "{\"p_id\":12,\"src_lit\":\"http://127.0.0.1/b.jpg\",\"verify_status\":2}],\"medal\":[],"
                + "\"car_id\":{\"status\":1},\"id_card\":{\"status\":3,\"msg\":\"照片不清楚\"},"
                + "\"svip_remain\":{\"month\":0,\"day\":" + svipDays + "},"
                + "\"u_ext\":{\"biankuang\":{},\"weideng\":{}}}";
    }

    /** Opens the male main page on its "me" tab (as the app's tab bar does) and waits for the user's data. */
    public static View openMineTab(ApiServer api, String user) throws Exception {
        api.ok("usercenterbaseV3", user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View[] page = new View[1];
        Screens.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment && ((MineFragment) f).user != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        assertNotNull("the me tab showed no user", page[0]);
        Screens.takeStarted();
        return page[0];
    }

    /** Taps a row of the me tab and builds the activity it started. */
    public static <T extends android.app.Activity> T tap(View page, int row, Class<T> cls) throws Exception {
        page.findViewById(row).performClick();
        Intent next = Screens.awaitStarted(cls);
        assertNotNull(cls.getSimpleName() + " was not started", next);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    @Test
    public void levelPageShowsTheNextLevelTheExperienceAndTheVipMark() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            View page = openMineTab(api, user(3, 120, 500, 5, "你好"));
            assertEquals("ID:1001", ((TextView) page.findViewById(R.id.tv_mine_uid)).getText().toString());
            MyLevelActivity level = tap(page, R.id.rl_mine_nickname, MyLevelActivity.class);
            assertEquals("LV4", ((TextView) level.findViewById(R.id.tv_level)).getText().toString());
            assertEquals("老王", ((TextView) level.findViewById(R.id.tv_nickname)).getText().toString());
            assertEquals("120/500", ((TextView) level.findViewById(R.id.tv_userexp)).getText().toString());
            ProgressBar bar = level.findViewById(R.id.pb_level);
            assertEquals(500, bar.getMax());
            assertEquals(120, bar.getProgress());
            assertEquals(View.VISIBLE, level.findViewById(R.id.iv_vip).getVisibility());
        }
    }

    @Test
    public void levelPageOfANewUserWithoutVipHidesTheMark() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            MyLevelActivity level = tap(openMineTab(api, user(0, 0, 100, 0, "")), R.id.rl_mine_nickname,
                    MyLevelActivity.class);
            assertEquals("LV1", ((TextView) level.findViewById(R.id.tv_level)).getText().toString());
            assertEquals("0/100", ((TextView) level.findViewById(R.id.tv_userexp)).getText().toString());
            assertEquals(View.GONE, level.findViewById(R.id.iv_vip).getVisibility());
        }
    }

    @Test
    public void aFailedLoadOfTheTabOffersRetry() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 4);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            View[] retry = new View[1];
            Screens.await(() -> {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof MineFragment && f.getView() != null) {
                        retry[0] = f.getView().findViewById(R.id.iv_no_network_refresh);
                    }
                }
                return retry[0] != null && retry[0].isShown();
            });
            assertTrue("the me tab offers no retry", retry[0] != null && retry[0].isShown());
        }
    }
}
