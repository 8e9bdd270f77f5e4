package com.zenvidor.hongyan.android.function.honey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HoneyTest {

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    private HoneyActivity openHoney(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoneyActivity.class);
        intent.putExtra("uid", uid);
        return Robolectric.buildActivity(HoneyActivity.class, intent).setup().get();
    }

    private HoneyListActivity openList() {
        GirlBean girl = new GirlBean();
        girl.setBeauty_uid("2002");
        girl.setNickname("小美");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoneyListActivity.class);
        intent.putExtra("girlbean", girl);
        return Robolectric.buildActivity(HoneyListActivity.class, intent).setup().get();
    }

    @Test
    public void intimacyPageShowsBothSidesAndTheProgressToTheNextLevel() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("qinmi_info", "{\"user\":{\"uid\":1001,\"nickname\":\"老王\",\"svip\":1,\"level\":2,\"u_ext\":{}},"
                    + "\"beauty\":{\"uid\":2002,\"nickname\":\"小美\",\"level\":5,\"u_ext\":{}},"
                    + "\"qinmi_info\":{\"level\":2},\"qinmi_num\":150,\"next_level_num\":300}");
            HoneyActivity activity = openHoney("2002");
            Screens.await(() -> "150/300".equals(((TextView) activity.findViewById(R.id.tv_current_level)).getText().toString()));
            assertEquals("2002", api.lastCall("qinmi_info").params.get("u_id"));
            assertEquals("150/300", ((TextView) activity.findViewById(R.id.tv_current_level)).getText().toString());
            assertEquals("老王", ((TextView) activity.findViewById(R.id.tv_nickname_user)).getText().toString());
            assertEquals("小美", ((TextView) activity.findViewById(R.id.tv_nickname_girl)).getText().toString());
            ProgressBar bar = activity.findViewById(R.id.pb_honey_level);
            assertEquals(300, bar.getMax());
            assertEquals(150, bar.getProgress());
        }
    }

    @Test
    public void intimacyErrorShowsTheServerMessage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("qinmi_info", 0, "没有亲密关系");
            openHoney("2002");
            Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("没有亲密关系", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void contributorListShowsRankedUsersAndTheHeaderOpensTheBeauty() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("beautyspacehoneylist_v3", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":["
                    + "{\"uid\":1,\"nickname\":\"大哥\",\"honey_num\":900},{\"uid\":2,\"nickname\":\"二哥\",\"honey_num\":500}]}}");
            HoneyListActivity activity = openList();
            RecyclerView list = activity.findViewById(R.id.recylerView);
            Screens.await(() -> list.getAdapter().getItemCount() == 3
                    && AppStart.texts(activity).contains("大哥"));
            ApiServer.Call call = api.lastCall("beautyspacehoneylist_v3");
            assertEquals("2002", call.params.get("beauty_uid"));
            assertEquals("1", call.params.get("page"));
            assertTrue(AppStart.texts(activity).containsAll(java.util.Arrays.asList("小美", "1", "大哥", "900")));
            assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

            list.getLayoutManager().findViewByPosition(0).performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(GirlDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("2002", detail.getStringExtra("girl_detail_id"));
        }
    }

    @Test
    public void emptyListShowsTheNoDataTextAndAFailureTheRetryPanel() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("beautyspacehoneylist_v3", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":[]}}");
            HoneyListActivity empty = openList();
            Screens.await(() -> empty.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
            assertEquals(empty.getString(R.string.str_meilizhi_nodata_tag),
                    ((TextView) empty.findViewById(R.id.tv_nodata_tag)).getText().toString());

            api.fail("beautyspacehoneylist_v3", 0, "busy");
            HoneyListActivity failed = openList();
            Screens.await(() -> failed.findViewById(R.id.ll_no_network_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, failed.findViewById(R.id.ll_no_network_layout).getVisibility());

            api.ok("beautyspacehoneylist_v3", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":["
                    + "{\"uid\":1,\"nickname\":\"大哥\",\"honey_num\":900}]}}");
            failed.findViewById(R.id.rl_no_network_refresh).performClick();
            RecyclerView list = failed.findViewById(R.id.recylerView);
            Screens.await(() -> list.getAdapter().getItemCount() == 2);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(View.GONE, failed.findViewById(R.id.ll_no_network_layout).getVisibility());
        }
    }
}
