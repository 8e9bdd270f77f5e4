package com.zenvidor.hongyan.android.function.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.db.LocalDbManager;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager;
import com.zenvidor.hongyan.android.function.voip.bean.CallInfoBean;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.testing.VoiceTestAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** V3: the call screen; the engine stand-in reaches nobody, so an outgoing call ends as "peer offline". */
@RunWith(RobolectricTestRunner.class)
public class SingleCallActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VoiceTestAccount.login("1001", false);
    }

    private static VoipBean outgoing(int channelId, int chatType) {
        VoipBean bean = new VoipBean();
        bean.setTarget_uid("2002");
        bean.setChannel_id(channelId);
        bean.setChannel_time(1500);
        bean.setChannel_name("ch" + channelId);
        bean.setChat_type(chatType);
        bean.setSource(VoipConstants.CallSource.BEAUTY_SPACE.getValue());
        bean.setPrice(20);
        return bean;
    }

    private Intent intent(VoipBean bean, VoipConstants.CallStatus status) {
        return new Intent(app, SingleCallActivity.class)
                .putExtra("voipBean", bean).putExtra("callStatus", status.getValue());
    }

    private static List<CallInfoBean> pendingCalls() throws InterruptedException {
        AtomicReference<List<CallInfoBean>> out = new AtomicReference<>();
        LocalDbManager.getInstance(RuntimeEnvironment.getApplication()).queryCallInfos(out::set);
        Screens.await(() -> out.get() != null);
        return out.get() == null ? new ArrayList<>() : out.get();
    }

    @Test
    public void outgoingVideoCallToOfflinePeerEndsAndIsReported() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("user/finishcall", "{\"honey\":0}");
            SingleCallActivity activity = Robolectric.buildActivity(SingleCallActivity.class,
                    intent(outgoing(77, 1), VoipConstants.CallStatus.OUTGOING)).setup().get();
            Screens.await(() -> activity.isFinishing());

            assertTrue(activity.isFinishing());
            assertNotNull(api.lastCall("user/finishcall"));
            assertEquals(app.getString(R.string.tips_voip_remote_offline), ShadowToast.getTextOfLatestToast());
            assertFalse(VoipManager.getInstance().isInCall());
            assertTrue(pendingCalls().stream().noneMatch(c -> c.getChannel_id() == 77));
        }
    }

    @Test
    public void outgoingVoiceCallToOfflinePeerEndsToo() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("user/finishcall", "{\"honey\":0}");
            SingleCallActivity activity = Robolectric.buildActivity(SingleCallActivity.class,
                    intent(outgoing(78, 0), VoipConstants.CallStatus.OUTGOING)).setup().get();
            Screens.await(() -> activity.isFinishing());

            assertTrue(activity.isFinishing());
            assertNotNull(api.lastCall("user/finishcall"));
        }
    }

    @Test
    public void quickMatchClosedBeforeAMatchEndsTheScreen() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            CallLauncher.startSingleCall(app, VoipConstants.CallMediaType.VIDEO.getValue());
            SingleCallActivity activity = Robolectric.buildActivity(SingleCallActivity.class,
                    Screens.awaitStarted(SingleCallActivity.class)).setup().get();
            activity.findViewById(R.id.btn_close).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            Screens.await(() -> activity.isFinishing());

            assertTrue(activity.isFinishing());
        }
    }

    private SingleCallActivity quickMatch(ApiServer api, String match) throws Exception {
        api.ok("user/call/idle", match);
        CallLauncher.startSingleCall(app, VoipConstants.CallMediaType.VIDEO.getValue());
        return Robolectric.buildActivity(SingleCallActivity.class,
                Screens.awaitStarted(SingleCallActivity.class)).setup().get();
    }

    @Test
    public void quickMatchWithoutAvatarListShowsTheMatch() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            SingleCallActivity activity = quickMatch(api,
                    "{\"match_id\":\"5\",\"max_wait_seconds\":600,\"remain_count\":1,\"beauty_uid\":\"2002\"}");
            Screens.await(() -> api.lastCall("user/beautychatprice") != null);

            assertEquals(app.getString(R.string.title_voip_matched),
                    ((TextView) activity.findViewById(R.id.tv_match_title)).getText().toString());
        }
    }

    @Test
    public void lastQuickMatchCallThatEndsWithoutHoneyClosesTheScreen() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("user/beautychatprice", "{\"user_gold\":100}");
            api.ok("user/call", "{\"channel_id\":81,\"channel_time\":1500,\"channel_name\":\"ch81\",\"source\":3}");
            api.ok("user/finishcall", "{\"honey\":0}");
            SingleCallActivity activity = quickMatch(api,
                    "{\"match_id\":\"5\",\"max_wait_seconds\":600,\"remain_count\":0,\"beauty_uid\":\"2002\",\"headers\":[\"h\"]}");
            Screens.await(() -> activity.isFinishing());

            assertNotNull(api.lastCall("user/finishcall"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void unreportedCallIsKeptForLaterUpload() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("user/finishcall", 0, "busy");
            SingleCallActivity activity = Robolectric.buildActivity(SingleCallActivity.class,
                    intent(outgoing(79, 1), VoipConstants.CallStatus.OUTGOING)).setup().get();
            Screens.await(() -> activity.isFinishing());

            assertTrue(activity.isFinishing());
            long tries = api.calls.stream().filter(c -> c.path.equals("user/finishcall")).count();
            assertEquals(3, tries);
            assertTrue(pendingCalls().stream().anyMatch(c -> c.getChannel_id() == 79));
        }
    }

    @Test
    public void acceptedCallWhoseCallerNeverComesUpEndsAfterTheWatchdog() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("user/finishcall", "{\"honey\":0}");
            VoipBean bean = outgoing(80, 1);
            bean.setUid(2002);
            SingleCallActivity activity = Robolectric.buildActivity(SingleCallActivity.class,
                    intent(bean, VoipConstants.CallStatus.INCOMING)).setup().get();
            assertTrue(VoipManager.getInstance().isInviteReceived());
            assertFalse(activity.isFinishing());
            Screens.await(() -> activity.isFinishing());

            assertTrue(activity.isFinishing());
            assertEquals(app.getString(R.string.tips_voip_cannot_conn), ShadowToast.getTextOfLatestToast());
            assertNotNull(api.lastCall("user/finishcall"));
        }
    }

    @Test
    public void incomingLiveVideoChatWhileInAVoiceRoomConnects() throws Exception {
        ChatRoomManager.getInstance().setRoomLoaded(true);
        try (ApiServer api = ApiServer.start()) {
            VoipBean bean = outgoing(81, 1);
            bean.setUid(2002);
            bean.setSource(VoipConstants.CallSource.VIDEO_CHAT.getValue());
            SingleCallActivity activity = Robolectric.buildActivity(SingleCallActivity.class,
                    intent(bean, VoipConstants.CallStatus.INCOMING)).setup().get();

            assertEquals(app.getString(R.string.title_agora_connecting),
                    ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            activity.finish();
        } finally {
            ChatRoomManager.getInstance().setRoomLoaded(false);
        }
    }
}
