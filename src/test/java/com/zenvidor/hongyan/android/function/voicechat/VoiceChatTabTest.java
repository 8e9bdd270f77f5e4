package com.zenvidor.hongyan.android.function.voicechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.recommend.girl.view.CoverFlowBanner;
import com.zenvidor.hongyan.android.function.voicechat.ui.ChatRoomRecommendDialog;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's voice-room tab, reached from the home's room header "更多": adverts banner, the once-only recommended room. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class VoiceChatTabTest {

    @Test
    public void homeMoreOpensVoiceRoomsWithTheBannerAndTheRecommendedRoomOnce() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.initApp();
            Screens.loginMale("1001");
            api.ok("beautylist", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":[{\"id\":41,\"nickname\":\"小红\"}]}}");
            api.ok("user/indexroom", "{\"rooms\":[{\"id\":501,\"name\":\"夜聊\"},{\"id\":502,\"name\":\"唱歌\"}]}");
            api.ok("advert", "{\"advert\":[{\"action\":2,\"src\":\"http://127.0.0.1/a.jpg\",\"title\":\"活动\",\"ext\":{\"url\":\"http://127.0.0.1/act\"}},"
                    + "{\"action\":100,\"src\":\"http://127.0.0.1/b.jpg\",\"title\":\"会员\",\"ext\":{}}],\"ratio\":{\"w\":4,\"h\":1}}");
            api.ok("room/tags", "{\"tags\":[{\"id\":1,\"name\":\"交友\"},{\"id\":2,\"name\":\"唱歌\"}],\"default_tag_id\":2}");
            api.ok("room/recommend", "{\"room_id\":503,\"room_name\":\"情歌\",\"room_picture\":\"http://127.0.0.1/r.jpg\"}");
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView feed = home.findViewById(R.id.recylerView_v);
            Screens.await(() -> {
                feed.scrollToPosition(2);
                return feed.findViewHolderForAdapterPosition(2) != null;
            });

            feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_more).performClick();
            Screens.await(() -> ShadowDialog.getLatestDialog() instanceof ChatRoomRecommendDialog);

            ViewGroup adverts = home.findViewById(R.id.container_advert);
            assertTrue(adverts.getChildAt(0) instanceof CoverFlowBanner);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(R.id.tv_msg_desc)).getText().toString().contains("情歌"));
            assertTrue(sfApplication.getInstance().preferences.getBoolean("is_has_show_recomm_chatroom", false));
            ViewGroup tabs = home.findViewById(R.id.main_tab_bar);
            tabs.getChildAt(MainActivity.TAB_HOME).performClick();
            tabs.getChildAt(MainActivity.tabVoiceTitle).performClick();
            assertEquals(1, api.calls.stream().filter(c -> c.path.equals("room/recommend")).count());
        }
    }
}
