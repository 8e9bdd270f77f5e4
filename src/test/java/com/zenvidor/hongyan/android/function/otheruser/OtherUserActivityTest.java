package com.zenvidor.hongyan.android.function.otheruser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.common.ImageDetailActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherUserActivityTest {

    private static String user(String uid, int ifAttend) {
        return "{\"uid\":\"" + uid + "\",\"nickname\":\"阿强\",\"header\":\"http://h/" + uid + ".png\",\"level\":3,"
                + "\"exp\":120,\"fans_num\":5,\"if_attend\":" + ifAttend + ",\"age\":\"28\",\"height\":\"180\","
                + "\"star\":\"\",\"job\":\"工程师\",\"income\":\"\",\"city\":\"杭州\",\"signature\":\"你好\","
                + "\"hobby\":[\"旅行\"],\"photos\":[],\"medal\":[],\"u_ext\":{}}";
    }

    @Before
    public void setUp() throws Exception {
        Screens.initApp();
    }

    private OtherUserActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUserActivity.class);
        intent.putExtra("uid", uid);
        return Robolectric.buildActivity(OtherUserActivity.class, intent).setup().get();
    }

    private static String text(OtherUserActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void maleViewerSeesTheProfileAndFollowsIt() throws Exception {
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("usercenterbaseV3", user("3003", 0)).ok("common_blacklist_is", "{}").ok("common_change_attend", "{}");
            OtherUserActivity activity = open("3003");
            Screens.await(() -> "阿强".equals(text(activity, R.id.tv_nickname)));
            assertEquals("3003", api.lastCall("usercenterbaseV3").params.get("uid"));
            assertNotNull(api.lastCall("common_blacklist_is"));
            assertEquals("ID:3003", text(activity, R.id.tv_mine_uid));
            assertEquals("5", text(activity, R.id.tv_fans));
            assertEquals("你好", text(activity, R.id.tv_signature));
            assertTrue(text(activity, R.id.tv_detail).contains("工程师"));
            assertTrue(text(activity, R.id.tv_detail).contains("杭州"));
            assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_attent).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.btn_attented).getVisibility());

            activity.findViewById(R.id.btn_attent).performClick();
            Screens.await(() -> activity.findViewById(R.id.btn_attent).getVisibility() == View.GONE);
            assertEquals("3003", api.lastCall("common_change_attend").params.get("attend_u_id"));
            assertEquals("6", text(activity, R.id.tv_fans));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_attented).getVisibility());

            activity.findViewById(R.id.iv_icon).performClick();
            Intent image = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
            assertEquals("http://h/3003.png", image.getStringExtra("url"));
        }
    }

    @Test
    public void ownProfileAsksWithoutUidAndOffersNoFollow() throws Exception {
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("usercenterbaseV3", user("1001", 0));
            OtherUserActivity activity = open("1001");
            Screens.await(() -> "阿强".equals(text(activity, R.id.tv_nickname)));
            assertFalse(api.lastCall("usercenterbaseV3").params.containsKey("uid"));
            assertNull(api.lastCall("common_blacklist_is"));
            assertEquals(View.GONE, activity.findViewById(R.id.btn_attent).getVisibility());
        }
    }

    @Test
    public void femaleViewerUsesTheCommonUserInfoAndAFollowFailureKeepsTheButton() throws Exception {
        Screens.loginFemale("2002");
        try (ApiServer api = ApiServer.start()) {
            api.ok("common_user_info", user("3003", 0)).ok("common_blacklist_is", "{}")
                    .fail("common_change_attend", 0, "关注失败");
            OtherUserActivity activity = open("3003");
            Screens.await(() -> "阿强".equals(text(activity, R.id.tv_nickname)));
            assertNull(api.lastCall("usercenterbaseV3"));
            activity.findViewById(R.id.btn_attent).performClick();
            Screens.await(() -> activity.findViewById(R.id.btn_attent).isEnabled());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_attent).getVisibility());
            assertEquals("5", text(activity, R.id.tv_fans));
        }
    }

    @Test
    public void bannedUserAnswerShowsTheBlockedDialog() throws Exception {
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.fail("usercenterbaseV3", 200, "banned").ok("common_blacklist_is", "{}");
            OtherUserActivity activity = open("3004");
            Screens.await(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        }
    }
}
