package com.zenvidor.hongyan.android.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.voip.SingleCallActivity;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.testing.VoiceTestAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** V1: a call to a beauty goes through her price, the affordability rule, then the call request. */
@RunWith(RobolectricTestRunner.class)
public class CallLauncherTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VoiceTestAccount.login("1001", false);
    }

    private static VoipBean callTo(String uid, int chatType) {
        VoipBean bean = new VoipBean();
        bean.setTarget_uid(uid);
        bean.setChat_type(chatType);
        bean.setSource(5);
        return bean;
    }

    private static String price(int gold, int videoStatus, int voiceStatus) {
        return "{\"video_status\":" + videoStatus + ",\"voice_status\":" + voiceStatus
                + ",\"video_price\":20,\"voice_price\":10,\"user_gold\":" + gold + "}";
    }

    @Test
    public void affordableVideoCallOpensTheOutgoingCallScreen() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("user/beautychatprice", price(50, 1, 1));
            api.ok("user/call", "{\"channel_id\":77,\"channel_time\":1500,\"channel_name\":\"ch77\",\"price\":20}");
            CallLauncher.startCallChecked(app, callTo("2002", 1), 5);
            Screens.await(() -> api.lastCall("user/call") != null && shadowOf(app).peekNextStartedActivity() != null);

            assertEquals("2002", api.lastCall("user/beautychatprice").params.get("beauty_uid"));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(SingleCallActivity.class.getName(), next.getComponent().getClassName());
            VoipBean bean = (VoipBean) next.getSerializableExtra("voipBean");
            assertEquals(77, bean.getChannel_id());
            assertEquals("2002", bean.getTarget_uid());
            assertEquals(1, bean.getChat_type());
        }
    }

    @Test
    public void tooFewCoinsOpensRechargeWithCallSceneAndNoCall() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("user/beautychatprice", price(15, 1, 1));
            CallLauncher.startCallChecked(app, callTo("2002", 1), 5);
            Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);

            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(ChargeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(3, next.getIntExtra("scene", 0));
            assertNull(api.lastCall("user/call"));
        }
    }

    @Test
    public void voiceCallIsPricedByTheVoicePrice() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            // 15 coins: enough for voice (10), not for video (20)
            api.ok("user/beautychatprice", price(15, 1, 1));
            api.ok("user/call", "{\"channel_id\":78,\"channel_time\":1500,\"channel_name\":\"ch78\",\"price\":10}");
            CallLauncher.startCallChecked(app, callTo("2002", 0), 5);
            Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);

            assertEquals(SingleCallActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void targetWhoTakesNoVideoCallsIsNotCalled() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("user/beautychatprice", price(500, 0, 1));
            CallLauncher.startCallChecked(app, callTo("2002", 1), 5);
            Screens.await(() -> api.lastCall("user/beautychatprice") != null && ShadowToast.getLatestToast() != null);

            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("user/call"));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void serverRefusalOfTheCallShowsItsMessage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("user/beautychatprice", price(500, 1, 1));
            api.fail("user/call", 0, "她正在通话中");
            CallLauncher.startCallChecked(app, callTo("2002", 1), 5);
            Screens.await(() -> "她正在通话中".equals(ShadowToast.getTextOfLatestToast()));

            assertEquals("她正在通话中", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
