package com.zenvidor.hongyan.android.function.voicechat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.ui.GetRedEnvelopeActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.testing.VoiceTestAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** VC5: a room's red envelope runs out; its detail link opens who got what, and a failed load offers retry. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTest {

    @Test
    public void failedDetailLoadOffersRetry() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Application app = RuntimeEnvironment.getApplication();
            VoiceTestAccount.login("1001", false);
            long now = System.currentTimeMillis();
            api.ok("room/enter/callback", "{}");
            ChatRoomDetailBean bean = new Gson().fromJson("{\"room_id\":501,\"room_name\":\"夜聊\",\"channel_name\":\"room501\","
                    + "\"owner_uid\":3003,\"heartbeat_interval\":30,\"server_time\":" + now + ",\"wore_emblem\":{},\"act_id\":77,"
                    + "\"user_act_status\":0,\"act_start_time\":" + now / 1000 + ",\"act_end_time\":" + (now / 1000 + 2) + "}",
                    ChatRoomDetailBean.class);
            Robolectric.buildActivity(ChatRoomActivity.class,
                    new Intent(app, ChatRoomActivity.class).putExtra("room_detail_bean", bean)).setup();
            Dialog envelope = ShadowDialog.getLatestDialog();
            TextView counter = envelope.findViewById(R.id.tv_counter);
            String detail = app.getString(R.string.red_envelop_detail);
            Screens.await(() -> detail.contentEquals(counter.getText()));

            api.fail("room/redpacket/detail", 0, "网络不给力");
            counter.performClick();
            Activity page = Robolectric.buildActivity(GetRedEnvelopeActivity.class,
                    Screens.awaitStarted(GetRedEnvelopeActivity.class)).setup().get();
            Screens.await(() -> page.findViewById(R.id.iv_no_network_refresh) != null);
            api.ok("room/redpacket/detail", "{\"uid\":3003,\"nickname\":\"Amy\",\"avatar\":\"\",\"time\":1,\"total_money\":10,"
                    + "\"remaining_money\":4,\"detail\":[{\"uid\":1001,\"nickname\":\"Me\",\"money\":6}]}");
            page.findViewById(R.id.iv_no_network_refresh).performClick();
            Screens.await(() -> "6".contentEquals(((TextView) page.findViewById(R.id.tv_get)).getText()));

            assertEquals("6", ((TextView) page.findViewById(R.id.tv_get)).getText().toString());
            assertEquals(View.GONE, page.findViewById(R.id.loading_frame).getVisibility());
            assertEquals("77", api.lastCall("room/redpacket/detail").params.get("red_packet_id"));
        }
    }
}
