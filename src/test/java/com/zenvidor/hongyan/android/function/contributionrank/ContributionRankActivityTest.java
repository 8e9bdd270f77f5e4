package com.zenvidor.hongyan.android.function.contributionrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContributionRankActivityTest {

    private static final String RANK = "{\"list\":["
            + "{\"uid\":2002,\"role\":1,\"level\":3,\"nickname\":\"小美\",\"consume\":900},"
            + "{\"uid\":3003,\"role\":0,\"level\":2,\"nickname\":\"阿强\",\"consume\":500},"
            + "{\"uid\":3004,\"role\":0,\"level\":0,\"nickname\":\"阿三\",\"consume\":300},"
            + "{\"uid\":3005,\"role\":0,\"level\":1,\"nickname\":\"阿四\",\"consume\":100}]}";

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    private ContributionRankActivity open(boolean toFamily) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContributionRankActivity.class);
        intent.putExtra("roomId", "77");
        intent.putExtra("isToFamily", toFamily);
        return Robolectric.buildActivity(ContributionRankActivity.class, intent).setup().get();
    }

    @Test
    public void roomRankShowsTheTopThreeAndTheRestAndOpensTheRightProfile() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/contribution", RANK).ok("family/scoreranking", "{\"ranking\":[]}");
            ContributionRankActivity activity = open(false);
            Screens.await(() -> "小美".equals(((TextView) activity.findViewById(R.id.tv_top_name)).getText().toString())
                    && ((RecyclerView) activity.findViewById(R.id.rv_contribution_rank)).getAdapter().getItemCount() == 1);
            assertEquals("77", api.lastCall("room/contribution").params.get("room_id"));
            assertEquals("阿强", ((TextView) activity.findViewById(R.id.tv_sec_name)).getText().toString());
            assertEquals("阿三", ((TextView) activity.findViewById(R.id.tv_third_name)).getText().toString());
            assertEquals(activity.getString(R.string.contribution_price, "900"),
                    ((TextView) activity.findViewById(R.id.tv_top_contribution)).getText().toString());

            activity.findViewById(R.id.ll_rank_top).performClick();
            assertEquals("2002", Screens.awaitStarted(GirlDetailActivity.class).getStringExtra("girl_detail_id"));
            activity.findViewById(R.id.ll_rank_second).performClick();
            assertEquals("3003", Screens.awaitStarted(OtherUserActivity.class).getStringExtra("uid"));
        }
    }

    @Test
    public void familyEntryOpensTheFamilyScoreTabWithItsRanking() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("room/contribution", "{\"list\":[]}")
                    .ok("family/scoreranking", "{\"ranking\":[{\"family_id\":1,\"family_name\":\"红颜会\","
                            + "\"nickname\":\"族长\",\"level\":2,\"score\":8800}]}");
            ContributionRankActivity activity = open(true);
            ViewPager pager = activity.findViewById(R.id.recommend_pager);
            Screens.await(() -> pager.getCurrentItem() == 1 && AppStart.texts(activity).contains("8800"));
            assertEquals(1, pager.getCurrentItem());
            assertEquals("77", api.lastCall("family/scoreranking").params.get("room_id"));
            assertTrue(AppStart.texts(activity).contains("族长"));
        }
    }
}
