package com.zenvidor.hongyan.android.function.Invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The invite page (from the "me" tab): rewards, invited friends, rules, and the way to cash out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class InviteDetailActivityTest {

    /** The invite page as the "me" tab opens it, once its user and records have loaded. */
    static InviteDetailActivity open(ApiServer api, double available, String detail) throws Exception {
        api.ok("usercenterbaseV3", "{\"uid\":\"1001\",\"nickname\":\"老王\",\"header\":\"http://127.0.0.1/h.jpg\"}")
                .ok("mini/sharerecords", "{\"all_reward\":120,\"available_money\":" + available + ","
                        + "\"share_title\":\"来红颜\",\"share_img_src\":\"\",\"qq_qr_code\":\"\",\"wx_qr_code\":\"\","
                        + "\"detail\":" + detail + ",\"marquee\":[\"小红得到10元\",\"小蓝得到20元\",\"小绿得到5元\"],"
                        + "\"reward_rules\":[\"邀请1人得10元\",\"满10元可提现\"]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteDetailActivity.class);
        InviteDetailActivity page = Robolectric.buildActivity(InviteDetailActivity.class, intent).setup().get();
        TextView availableText = page.findViewById(R.id.tv_coin_with_draw);
        Screens.await(() -> availableText.length() > 0 && page.findViewById(R.id.loading_frame).getVisibility() != View.VISIBLE);
        return page;
    }

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    @Test
    public void rewardsAndInvitedFriendsShowAndCashOutCarriesTheAvailableMoney() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            InviteDetailActivity page = open(api, 50, "[{\"nickname\":\"小红\",\"share_time\":\"05-01\",\"reward\":10},"
                    + "{\"nickname\":\"小蓝\",\"share_time\":\"05-03\",\"reward\":20}]");
            assertEquals("120.0元", ((TextView) page.findViewById(R.id.tv_coin_get)).getText().toString());
            assertEquals("50.0元", ((TextView) page.findViewById(R.id.tv_coin_with_draw)).getText().toString());
            assertEquals("邀请1人得10元\n满10元可提现", ((TextView) page.findViewById(R.id.tv_explanation)).getText().toString());
            assertEquals("小红得到10元", ((TextView) page.findViewById(R.id.tv_board_cast_one)).getText().toString());
            assertEquals("小蓝得到20元", ((TextView) page.findViewById(R.id.tv_board_cast_two)).getText().toString());
            android.support.v7.widget.RecyclerView rows = page.findViewById(R.id.rv_record);
            Screens.await(() -> rows.getChildCount() == 2);
            List<String> texts = AppStart.texts(page);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小红", "05-01", "10", "小蓝", "05-03", "20")));
            assertEquals(View.GONE, page.findViewById(R.id.tv_record_tips).getVisibility());

            page.findViewById(R.id.tv_draw).performClick();
            Intent checkOut = Screens.awaitStarted(CheckOutActivity.class);
            assertNotNull(checkOut);
            assertEquals(50f, checkOut.getFloatExtra("ava_money", -1f), 0f);
        }
    }

    @Test
    public void moneyWithCentsShowsInFull() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            InviteDetailActivity page = open(api, 12.5, "[]");
            assertEquals("12.5元", ((TextView) page.findViewById(R.id.tv_coin_with_draw)).getText().toString());
        }
    }

    @Test
    public void failedUserInfoOffersRetry() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("usercenterbaseV3", 0, "系统繁忙");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteDetailActivity.class);
            InviteDetailActivity page = Robolectric.buildActivity(InviteDetailActivity.class, intent).setup().get();
            Screens.await(() -> page.findViewById(R.id.iv_no_network_refresh) != null);

            assertEquals(View.GONE, page.findViewById(R.id.loading_layout).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.iv_no_network_refresh).getVisibility());
        }
    }

    @Test
    public void noInvitedFriendShowsTheTipInsteadOfTheList() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            InviteDetailActivity page = open(api, 0, "[]");
            assertEquals(View.VISIBLE, page.findViewById(R.id.tv_record_tips).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.rv_record).getVisibility());
        }
    }
}
