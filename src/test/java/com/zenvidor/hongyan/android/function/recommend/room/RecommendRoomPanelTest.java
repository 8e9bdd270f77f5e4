package com.zenvidor.hongyan.android.function.recommend.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.recommend.RecommendManager;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home feed's recommended voice rooms header: the rooms it shows and a tap that enters one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class RecommendRoomPanelTest {

    @Test
    public void showsTheRoomsAndATapEntersOne() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.initApp();
            Screens.loginMale("1001");
            api.ok("beautylist", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":[{\"id\":41,\"nickname\":\"小红\"}]}}");
            api.ok("user/indexroom", "{\"rooms\":[{\"id\":501,\"name\":\"夜聊\",\"nickname\":\"Amy\",\"tag\":\"交友\","
                    + "\"online_users\":12},{\"id\":502,\"name\":\"唱歌\",\"nickname\":\"Bob\",\"tag\":\"K歌\",\"online_users\":7}]}");
            api.ok("room/enter", "{\"room_id\":501,\"room_name\":\"夜聊\",\"channel_name\":\"room501\",\"online_users\":12}");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView feed = home.findViewById(R.id.recylerView_v);
            Screens.await(() -> {
                feed.scrollToPosition(2);
                return AppStart.texts(home).contains("夜聊");
            });

            assertTrue(AppStart.texts(home).containsAll(java.util.Arrays.asList("夜聊", "Amy", "交友")));
            View header = feed.findViewHolderForAdapterPosition(2).itemView;
            header.findViewById(R.id.ll_frr).performClick();
            assertNotNull(Screens.awaitStarted(ChatRoomActivity.class));
            assertEquals("501", api.lastCall("room/enter").params.get("room_id"));
        }
    }

    @Test
    public void refreshingTheFeedShowsTheNewRooms() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.initApp();
            Screens.loginMale("1001");
            api.ok("beautylist", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":[{\"id\":41,\"nickname\":\"小红\"}]}}");
            api.ok("user/indexroom", "{\"rooms\":[{\"id\":501,\"name\":\"夜聊\",\"nickname\":\"Amy\",\"tag\":\"交友\",\"online_users\":12}]}");
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView feed = home.findViewById(R.id.recylerView_v);
            Screens.await(() -> {
                feed.scrollToPosition(2);
                return AppStart.texts(home).contains("夜聊");
            });

            api.ok("user/indexroom", "{\"rooms\":[{\"id\":503,\"name\":\"读书会\",\"nickname\":\"Cat\",\"tag\":\"交友\",\"online_users\":3}]}");
            RecommendManager.getInstance().refresh();
            Screens.await(() -> AppStart.texts(home).contains("读书会"));

            assertTrue(AppStart.texts(home).contains("读书会"));
            assertFalse(AppStart.texts(home).contains("夜聊"));
        }
    }
}
