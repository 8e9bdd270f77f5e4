package com.zenvidor.hongyan.android.function.recommend.starbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** D12: the home's 排行榜 page: the weekly star-beauty ranking per star gift, this week and last week. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StarBeautyRankingTest {

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void thisWeeksRankingShowsThePairsAndLastWeekAsksForItsActivity() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("giftlist_all_v2", "{\"list\":[{\"id\":11,\"name\":\"玫瑰\",\"gold\":10},{\"id\":12,\"name\":\"跑车\",\"gold\":500}]}");
            api.ok("star_beauty_short_info", "{\"advert\":[],\"h5_url\":\"http://127.0.0.1/rule\","
                    + "\"this_week_star_gift\":{\"activity_id\":7,\"gift_ids\":[11,12],\"if_this_week\":1},"
                    + "\"last_week_star_gift\":{\"activity_id\":6,\"gift_ids\":[12],\"if_this_week\":0}}");
            api.ok("star_beauty_activity_list_v3", "{\"list\":["
                    + "[{\"uid\":\"2002\",\"nickname\":\"小美\",\"gift_sum\":99},{\"uid\":\"1003\",\"nickname\":\"土豪\",\"gift_sum\":80}],"
                    + "[{\"uid\":\"2003\",\"nickname\":\"小兰\",\"gift_sum\":50},{\"uid\":\"1004\",\"nickname\":\"大款\",\"gift_sum\":40}]]}");
            api.ok("last_week_star_beauty_top", "{}");
            Screens.initApp();
            Screens.loginMale("1001");
            // the gift list and the star info the app loads at start
            Screens.await(() -> GiftManager.getInstance().getGiftsByIds(new int[]{11}).size() == 1
                    && StarBeautyManager.getInstance().getInfo() != null);
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            Screens.await(() -> Screens.withText(home.getWindow().getDecorView(), "排行榜") != null);
            clickable(Screens.withText(home.getWindow().getDecorView(), "排行榜")).performClick();
            Screens.await(() -> AppStart.texts(home).contains("小美"));

            assertTrue(AppStart.texts(home).containsAll(Arrays.asList("玫瑰", "跑车", "1", "小美", "土豪", "收到礼物 99", "送出礼物 80")));
            // one ranking per star gift of this week's activity
            assertEquals(java.util.Set.of("7:11:1", "7:12:1"), api.calls.stream()
                    .filter(c -> c.path.equals("star_beauty_activity_list_v3"))
                    .map(c -> c.params.get("activity_id") + ":" + c.params.get("gift_id") + ":" + c.params.get("if_this_week"))
                    .collect(java.util.stream.Collectors.toSet()));

            clickable(Screens.withText(home.getWindow().getDecorView(), "上周榜")).performClick();
            Screens.await(() -> "6".equals(api.lastCall("star_beauty_activity_list_v3").params.get("activity_id")));
            assertEquals("12", api.lastCall("star_beauty_activity_list_v3").params.get("gift_id"));
            assertEquals("0", api.lastCall("star_beauty_activity_list_v3").params.get("if_this_week"));
        }
    }

    /** The home's 排行榜 page, opened while the star info fails to load. */
    private static Activity openRankingWithoutStarInfo(ApiServer api) throws Exception {
        api.ok("giftlist_all_v2", "{\"list\":[{\"id\":11,\"name\":\"玫瑰\",\"gold\":10}]}");
        api.fail("star_beauty_short_info", 0, "busy");
        Screens.initApp();
        Screens.loginMale("1001");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.await(() -> Screens.withText(home.getWindow().getDecorView(), "排行榜") != null);
        clickable(Screens.withText(home.getWindow().getDecorView(), "排行榜")).performClick();
        return home;
    }

    @Test
    public void leavingTheRulesPagesFullScreenVideoLeavesFullScreen() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Activity home = openRankingWithoutStarInfo(api);
            Screens.await(() -> Screens.withText(home.getWindow().getDecorView(), "规则说明") != null);
            clickable(Screens.withText(home.getWindow().getDecorView(), "规则说明")).performClick();
            Screens.await(() -> home.findViewById(R.id.webview) != null);

            WebChromeClient chrome = shadowOf((WebView) home.findViewById(R.id.webview)).getWebChromeClient();
            chrome.onShowCustomView(new View(home), () -> { });
            assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            chrome.onHideCustomView();
            assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Test
    public void pullingTheRankingBeforeTheStarInfoCameDoesNotRefresh() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Activity home = openRankingWithoutStarInfo(api);
            Screens.await(() -> Screens.withText(home.getWindow().getDecorView(), "上周榜") != null);
            View ptr = Screens.withText(home.getWindow().getDecorView(), "上周榜");
            while (!(ptr instanceof PtrFrameLayout)) {
                ptr = (View) ptr.getParent();
            }

            long now = SystemClock.uptimeMillis();
            ptr.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            ptr.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
            ptr.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));

            assertFalse(((PtrFrameLayout) ptr).isRefreshing());
        }
    }
}
