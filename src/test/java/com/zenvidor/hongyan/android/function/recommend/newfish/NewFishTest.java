package com.zenvidor.hongyan.android.function.recommend.newfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.RecommendManager;
import com.zenvidor.hongyan.android.function.recommend.girl.request.BeautyListRequest;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** D7: the feed's 新人 tab asks for the new faces (tag_type 1); the new-faces card opens their grid, a tap opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class NewFishTest {

    @Test
    public void newFacesTabThenTheCardOpensTheGridAndATapOpensTheBeauty() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.initApp();
            Screens.loginMale("1001");
            api.ok("beautylist", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":["
                    + "{\"id\":51,\"nickname\":\"新来的\",\"age\":19},{\"id\":52,\"nickname\":\"刚注册\",\"age\":20}]}}");
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView feed = home.findViewById(R.id.recylerView_v);
            Screens.await(() -> {
                feed.scrollToPosition(3);
                return feed.findViewHolderForAdapterPosition(3) != null;
            });
            feed.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_new_fish).performClick();
            Screens.await(() -> api.lastCall("beautylist").params.containsKey("tag_type"));
            assertEquals("1", api.lastCall("beautylist").params.get("tag_type"));
            java.lang.reflect.Field request = RecommendManager.class.getDeclaredField("request");
            request.setAccessible(true);
            BeautyListRequest newFaces = (BeautyListRequest) request.get(RecommendManager.getInstance());
            Screens.await(() -> !newFaces.isRunning()); // the new-faces answer is in before the next tap

            Screens.await(() -> {
                feed.scrollToPosition(1);
                return feed.findViewHolderForAdapterPosition(1) != null;
            });
            Screens.takeStarted();
            feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_to_new).performClick();
            Intent open = Screens.awaitStarted(NewFishActivity.class);
            NewFishActivity grid = Robolectric.buildActivity(NewFishActivity.class, open).setup().get();
            Screens.await(() -> AppStart.texts(grid).contains("刚注册"));

            assertTrue(AppStart.texts(grid).containsAll(java.util.Arrays.asList("新来的", "19", "刚注册", "20")));
            RecyclerView list = grid.findViewById(R.id.recycler);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals("52", Screens.awaitStarted(GirlDetailActivity.class).getStringExtra("girl_detail_id"));
        }
    }
}
