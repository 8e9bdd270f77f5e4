package com.zenvidor.hongyan.android.function.voicechat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.testing.VoiceTestAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A voice room with a PK running: it opens with both teams' counts, and taking a side counts the user in. */
@RunWith(RobolectricTestRunner.class)
public class PkRoomTest {

    @Test
    public void roomWithAPkRunningShowsTheTeamsAndTakingASideCountsIn() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Application app = RuntimeEnvironment.getApplication();
            VoiceTestAccount.login("1001", false);
            long now = System.currentTimeMillis();
            long s = now / 1000;
            api.ok("room/enter", "{\"room_id\":501,\"room_name\":\"夜聊\",\"channel_name\":\"room501\",\"owner_uid\":3003,"
                    + "\"online_users\":12,\"heartbeat_interval\":30,\"server_time\":" + now + ",\"wore_emblem\":{},"
                    + "\"pk_id\":\"pk9\",\"pk_theme\":\"谁更会唱\",\"pk_start_time\":" + (s - 60) + ",\"pk_end_time\":" + (s + 600)
                    + ",\"pk_burst_start_time\":" + (s + 300) + ",\"pk_burst_end_time\":" + (s + 360)
                    + ",\"pk_result_end_time\":" + (s + 700) + ",\"user_pk_team\":0,\"teams\":["
                    + "{\"num\":1,\"uid\":3003,\"users\":3,\"score\":120,\"nickname\":\"Amy\"},"
                    + "{\"num\":2,\"uid\":3004,\"users\":5,\"score\":80,\"nickname\":\"Bob\"}]}");
            api.ok("room/enter/callback", "{}");
            api.ok("room/pk/takeside", "{}");
            VoiceChatManager2.enterRoom(app, 501);
            Intent open = Screens.awaitStarted(ChatRoomActivity.class);
            Activity room = Robolectric.buildActivity(ChatRoomActivity.class, open).setup().get();

            TextView blue = room.findViewById(R.id.tv_user_num_blue);
            TextView red = room.findViewById(R.id.tv_user_num_red);
            assertEquals("3", blue.getText().toString());
            assertEquals("5", red.getText().toString());
            room.findViewById(R.id.btn_support_blue).performClick();
            Screens.await(() -> "4".contentEquals(blue.getText()));

            assertEquals("4", blue.getText().toString());
            assertEquals("1", api.lastCall("room/pk/takeside").params.get("team_num"));
            assertEquals("pk9", api.lastCall("room/pk/takeside").params.get("pk_id"));
        }
    }
}
