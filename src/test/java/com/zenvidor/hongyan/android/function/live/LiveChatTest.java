package com.zenvidor.hongyan.android.function.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** L1: MainActivity's live tab, three slots of random live hosts, by topic; a slot tap video-calls its host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class LiveChatTest {

    /** The slots' requests go out together and Volley's dispatchers may send them in any order. */
    private static List<String> matchSkips(ApiServer api) {
        return api.calls.stream().filter(c -> c.path.equals("livematch/page"))
                .sorted(Comparator.comparingInt(c -> Integer.parseInt(c.params.get("skip"))))
                .map(c -> c.params.get("hotlabe_id") + ":" + c.params.get("skip")).collect(Collectors.toList());
    }

    /** Runs the main looper for about five seconds of its clock, giving the server time to answer. */
    private static void watch() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void eachSlotShowsOneHostPerRefreshAndATapCallsHer() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.initApp();
            Screens.loginMale("1001");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO);
            api.ok("app/coqq", "{\"ma\":{\"style\":1}}"); // a config that gives no live timeout (li_t)
            api.ok("livematch/hotlabe", "{\"list\":[{\"id\":\"1\",\"content\":\"唱歌\",\"num\":\"3\"},{\"id\":\"2\",\"content\":\"跳舞\"}]}");
            api.ok("livematch/page", "{\"count\":10,\"list\":[{\"beauty_uid\":\"2002\",\"nickname\":\"小美\",\"live_id\":\"l1\","
                    + "\"rtmpUrl\":\"rtmp://127.0.0.1/live/l1\",\"beautylevel\":2,\"if_attend\":0}]}");
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewGroup) home.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
            watch();

            assertEquals(List.of("0:0", "0:1", "0:2"), matchSkips(api));
            assertEquals(3, AppStart.texts(home).stream().filter("小美"::equals).count());
            ViewGroup tags = home.findViewById(R.id.fly_tag);
            assertEquals(3, tags.getChildCount()); // 全部, 唱歌(3), 跳舞
            api.calls.clear();
            tags.getChildAt(1).performClick();
            watch();
            List<String> topic = matchSkips(api); // one request per slot refresh: the next three offsets
            int first = Integer.parseInt(topic.get(0).substring(2));
            assertEquals(List.of("1:" + first, "1:" + (first + 1), "1:" + (first + 2)), topic);

            api.ok("user/beautychatprice", "{\"video_status\":1,\"voice_status\":1,\"video_price\":20,\"voice_price\":10,\"user_gold\":0}");
            home.findViewById(R.id.livecontent_2).performClick();
            Screens.await(() -> api.lastCall("user/beautychatprice") != null);
            assertEquals("2002", api.lastCall("user/beautychatprice").params.get("beauty_uid"));
        }
    }
}
