package com.zenvidor.hongyan.android.function.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.GirlRecommendAdapter;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The male home feed (RecommendationFragment on MainActivity's first tab): pages of beauties, a tap opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class RecommendationFeedTest {

    private static final String PAGE_1 = "{\"page\":{\"current_page\":1,\"last_page\":2,\"list\":["
            + "{\"id\":41,\"nickname\":\"小红\",\"age\":21},{\"id\":42,\"nickname\":\"小兰\",\"age\":23}]}}";
    private static final String PAGE_2 = "{\"page\":{\"current_page\":2,\"last_page\":2,\"list\":["
            + "{\"id\":43,\"nickname\":\"小青\",\"age\":25}]}}";

    @Test
    public void scrollingToTheEndLoadsTheSecondPageAndATapOpensTheBeauty() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.initApp();
            Screens.loginMale("1001");
            api.ok("beautylist", PAGE_1);
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView feed = home.findViewById(R.id.recylerView_v);
            Screens.await(() -> feed.getAdapter().getItemCount() == 4 + 2 + 1);
            assertEquals("1", api.lastCall("beautylist").params.get("page"));
            int strip = home.findViewById(R.id.recommend_tabs).getHeight();
            assertTrue(strip > 0 && strip * 4 < home.findViewById(R.id.recommend_pager).getHeight()); // a strip above the pager

            api.ok("beautylist", PAGE_2);
            Screens.await(() -> {
                feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
                return AppStart.texts(home).contains("没有更多了");
            });

            assertEquals("2", api.lastCall("beautylist").params.get("page"));
            assertTrue(AppStart.texts(home).containsAll(java.util.Arrays.asList("小红", "21", "小兰", "小青", "25")));
            Screens.takeStarted();
            View row = feed.findViewHolderForAdapterPosition(4 + 1).itemView;
            row.performClick();
            assertEquals("42", Screens.awaitStarted(GirlDetailActivity.class).getStringExtra("girl_detail_id"));
        }
    }

    @Test
    public void theFooterShowsTheLoadingIconWhileTheNextPageLoads() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.initApp();
            Screens.loginMale("1001");
            api.ok("beautylist", PAGE_1);
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView feed = home.findViewById(R.id.recylerView_v);
            Screens.await(() -> feed.getAdapter().getItemCount() == 4 + 2 + 1);

            ((GirlRecommendAdapter) feed.getAdapter()).setLoadState(1); // STATE_LOADING
            Screens.await(() -> {
                feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
                return AppStart.texts(home).contains("正在加载…");
            });
        }
    }
}
