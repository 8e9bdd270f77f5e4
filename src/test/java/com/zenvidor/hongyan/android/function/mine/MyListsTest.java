package com.zenvidor.hongyan.android.function.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The "me" area's lists (heroism, fans, honey friends) ask for their first page on opening and show its rows. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    private static final String ROWS = "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":["
            + "{\"u_id\":11,\"beauty_uid\":\"11\",\"nickname\":\"大哥\",\"haoqi\":\"900\",\"u_ext\":{\"biankuang\":{},\"weideng\":{}}},"
            + "{\"u_id\":12,\"beauty_uid\":\"12\",\"nickname\":\"二哥\",\"haoqi\":\"500\",\"u_ext\":{\"biankuang\":{},\"weideng\":{}}}]}}";

    @Before
    public void start() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    private Activity open(Intent intent, ApiServer api, String path) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        Screens.await(() -> AppStart.texts(activity).contains("二哥"));
        assertTrue(AppStart.texts(activity).containsAll(Arrays.asList("大哥", "二哥")));
        assertEquals("1", api.lastCall(path).params.get("page"));
        return activity;
    }

    @Test
    public void heroismFansAndHoneyFriendsLoadTheirFirstPage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("haoqilists_v3", ROWS);
            api.ok("common_fans_list", ROWS);
            api.ok("qinmifriend_v3", ROWS);
            // as MineFragment starts them
            open(new Intent(RuntimeEnvironment.getApplication(), HeroismActivity.class), api, "haoqilists_v3");
            open(new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("uid", "1001")
                    .putExtra("type", 2), api, "common_fans_list");
            assertEquals("1001", api.lastCall("common_fans_list").params.get("attend_u_id"));
            // as MessageFragment starts it
            open(new Intent(RuntimeEnvironment.getApplication(), HoneyFriendActivity.class), api, "qinmifriend_v3");
        }
    }

    @Test
    public void herFansAreListedThoughNoCarOrIdCheckIsSent() throws Exception {
        Screens.loginFemale("2002");
        try (ApiServer api = ApiServer.start()) {
            api.ok("common_fans_list", ROWS);
            // as BeautyMineFragment starts it
            open(new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("uid", "2002")
                    .putExtra("type", 1), api, "common_fans_list");
        }
    }
}
