package com.zenvidor.hongyan.android.function.recommend.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.Invite.InviteDetailActivity;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** D3: the home feed's shortcut row: the activity advert (api:advert type 14) and the invite entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ShortCutViewTest {

    private static View shortcuts(ApiServer api) throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        api.ok("beautylist", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":[{\"id\":41,\"nickname\":\"小红\"}]}}");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.recylerView_v);
        Screens.await(() -> feed.findViewHolderForAdapterPosition(0) != null && api.lastCall("advert") != null);
        Screens.takeStarted();
        return feed.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void theActivityAdvertShowsAndOpensItsPageAndInviteOpensTheInvitePage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("advert", "{\"advert\":[{\"action\":2,\"src\":\"http://127.0.0.1/a.jpg\",\"ext\":{\"url\":\"http://127.0.0.1/act\","
                    + "\"advert_title\":\"周年庆\"}},{\"action\":2,\"src\":\"http://127.0.0.1/b.jpg\",\"ext\":{\"url\":\"http://127.0.0.1/b\"}}]}");
            View row = shortcuts(api);
            Screens.await(() -> "周年庆".contentEquals(((TextView) row.findViewById(R.id.tv_activity)).getText()));

            assertEquals("14", api.lastCall("advert").params.get("type"));
            assertEquals("周年庆", ((TextView) row.findViewById(R.id.tv_activity)).getText().toString());
            row.findViewById(R.id.ll_activity).performClick();
            assertTrue(Screens.awaitStarted(WebviewActivity.class).getStringExtra("activity_url").startsWith("http://127.0.0.1/act"));
            row.findViewById(R.id.ll_invite).performClick();
            assertNotNull(Screens.awaitStarted(InviteDetailActivity.class));
        }
    }

    @Test
    public void activityTappedBeforeAnyAdvertOpensNothing() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("advert", 0, "暂无活动");
            View row = shortcuts(api);
            row.findViewById(R.id.ll_activity).performClick();

            assertEquals(row.getContext().getString(R.string.short_cut_refresh), ShadowToast.getTextOfLatestToast());
            assertTrue(Screens.takeStarted().isEmpty());
        }
    }
}
