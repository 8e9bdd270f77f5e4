package com.zenvidor.hongyan.android.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.detail.BeautyVisitedListActivity;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * E4: who viewed my space, opened from the messages tab: one card a visitor, and a non-VIP account
 * is held to the first three.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitedListTest {

    private static String visitor(String uid, String name, int age, String text) {
        return "{\"beauty_uid\":\"" + uid + "\",\"nickname\":\"" + name + "\",\"header\":\"http://h/" + uid
                + ".png\",\"age\":" + age + ",\"height\":165,\"job\":\"模特\",\"jiaoyoumudi\":\"交友\",\"text\":\"" + text + "\"}";
    }

    /** Opens the messages tab and taps "who viewed me"; returns the visitors page once it has its answer. */
    private static BeautyVisitedListActivity openVisitors(ApiServer api) throws Exception {
        MainActivity main = ImChatTest.openMessagesTab(api).get();
        Screens.takeStarted();
        main.findViewById(R.id.rl_visited_me).performClick();
        Intent intent = Screens.awaitStarted(BeautyVisitedListActivity.class);
        BeautyVisitedListActivity page = Robolectric.buildActivity(BeautyVisitedListActivity.class, intent).setup().get();
        Screens.await(() -> api.lastCall("who_view_my_space_list2") != null
                && page.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        ImChatTest.settle();
        return page;
    }

    @Test
    public void visitorsShowAsCardsAndANonVipStopsAtTheThird() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("who_view_my_space_list2", "{\"viewer_count\":25,\"list\":[" + visitor("2001", "小红", 21, "刚刚看过你")
                    + "," + visitor("2002", "小美", 23, "1小时前") + "," + visitor("2003", "小丽", 25, "昨天")
                    + "," + visitor("2004", "小雪", 27, "3天前") + "]}");
            BeautyVisitedListActivity page = openVisitors(api);
            assertEquals("共有25人看过你", text(page, R.id.tv_beauty_count));
            assertEquals("刚刚看过你", text(page, R.id.tv_beauty_tag));
            ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
            assertEquals(4, pager.getAdapter().getCount());
            View second = card(pager, 1);
            assertEquals("小美", text(second, R.id.tv_name));
            assertTrue(text(second, R.id.tv_friend_purpose).contains("交友"));

            // a non-VIP who reaches the fourth card is put back on the third
            pager.setCurrentItem(3, false);
            assertEquals(2, pager.getCurrentItem());
            assertEquals("昨天", text(page, R.id.tv_beauty_tag));

            Screens.takeStarted();
            card(pager, 3).performClick();
            assertNull(Screens.find(Screens.takeStarted(), GirlDetailActivity.class));
            card(pager, 1).performClick();
            assertEquals("2002", Screens.find(Screens.takeStarted(), GirlDetailActivity.class).getStringExtra("girl_detail_id"));

            page.findViewById(R.id.btn_open_vip).performClick();
            Intent purchase = Screens.find(Screens.takeStarted(), PurchaseActivity.class);
            assertEquals(0, purchase.getIntExtra("type", -1));
            assertEquals(32, purchase.getIntExtra("scene", -1));
        }
    }

    @Test
    public void noVisitorsShowsTheEmptyPage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("who_view_my_space_list2", "{\"viewer_count\":0,\"list\":[]}");
            BeautyVisitedListActivity page = openVisitors(api);
            View empty = page.findViewById(R.id.layout_nodata);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(page.getString(R.string.title_no_beauty_visited), text(empty, R.id.tv_nodata_tag));
            assertNull(((ViewPager) page.findViewById(R.id.viewPager)).getAdapter());
        }
    }

    @Test
    public void leavingBeforeTheAnswerLoadsTheVisitorsOnReturn() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.initApp();
            Screens.loginMale("1001");
            api.ok("who_view_my_space_list2", "{\"viewer_count\":1,\"list\":[" + visitor("2001", "小红", 21, "刚刚看过你") + "]}");
            // a slow network: the request is still waiting when the page is left
            sfApplication.getRequestQueue().stop();
            ActivityController<BeautyVisitedListActivity> controller =
                    Robolectric.buildActivity(BeautyVisitedListActivity.class).setup().pause().stop();
            sfApplication.getRequestQueue().start();
            BeautyVisitedListActivity page = controller.restart().start().resume().get();
            Screens.await(() -> "刚刚看过你".equals(text(page, R.id.tv_beauty_tag)));
            assertEquals("共有1人看过你", text(page, R.id.tv_beauty_count));
        }
    }

    private static View card(ViewPager pager, int position) {
        return (View) pager.getAdapter().instantiateItem(new FrameLayout(pager.getContext()), position);
    }

    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id)
                : ((BeautyVisitedListActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
