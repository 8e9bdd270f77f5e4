package com.zenvidor.hongyan.android.function.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.plugin.view.CallCommentDialog;
import com.zenvidor.hongyan.android.function.plugin.view.EmptyDialogActivity;
import com.zenvidor.hongyan.android.function.plugin.view.VoiceOrVideoDialog;
import com.zenvidor.hongyan.android.function.voip.CallHelper;
import com.zenvidor.hongyan.android.function.voip.EndCallBean;
import com.zenvidor.hongyan.android.function.voip.SingleCallActivity;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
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

/**
 * The call plugin's dialogs: the price dialog a beauty's page opens before a call (P1), the retry
 * dialog after a failed plugin download (P2), and the rating dialog a finished call that earned
 * intimacy brings up (P3).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDialogsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VoiceTestAccount.login("1001", false);
    }

    /** Opens beauty 2002's page and taps its call button; returns the price dialog. */
    private VoiceOrVideoDialog priceDialog(ApiServer api, int gold) throws Exception {
        api.ok("beautyspacebeautyinfo", "{\"beauty_uid\":\"2002\",\"nickname\":\"小美\",\"age\":22}")
                .ok("user/beautychatprice", "{\"video_status\":0,\"voice_status\":1,\"video_price\":30,"
                        + "\"voice_price\":12,\"user_gold\":" + gold + "}");
        Intent intent = new Intent(app, GirlDetailActivity.class).putExtra("girl_detail_id", "2002");
        GirlDetailActivity girl = Robolectric.buildActivity(GirlDetailActivity.class, intent).setup().get();
        Screens.await(() -> "小美".equals(((TextView) girl.findViewById(R.id.tv_name)).getText().toString()));
        girl.findViewById(R.id.ll_watch).performClick();
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof VoiceOrVideoDialog);
        assertEquals("2002", api.lastCall("user/beautychatprice").params.get("beauty_uid"));
        VoiceOrVideoDialog dialog = (VoiceOrVideoDialog) ShadowDialog.getLatestDialog();
        assertEquals("30红颜币/分钟", text(dialog, R.id.video_price));
        assertEquals("12红颜币/分钟", text(dialog, R.id.voice_price));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_video_disable).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_voice_disable).getVisibility());
        return dialog;
    }

    @Test
    public void priceDialogShowsBothPricesRefusesVideoAndCallsByVoice() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            VoiceOrVideoDialog dialog = priceDialog(api, 15);
            assertEquals("红颜币余额：15", text(dialog, R.id.hongyanbi_status));
            assertEquals(View.GONE, dialog.findViewById(R.id.hongyanbi_pay).getVisibility());

            dialog.findViewById(R.id.ll_video).performClick();
            assertEquals(app.getString(R.string.str_video_permission_denied), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());

            api.ok("user/call", "{\"channel_id\":91,\"channel_time\":1500,\"channel_name\":\"ch91\",\"price\":12}");
            Screens.takeStarted();
            dialog.findViewById(R.id.ll_voice).performClick();
            Intent call = Screens.awaitStarted(SingleCallActivity.class);
            VoipBean bean = (VoipBean) call.getSerializableExtra("voipBean");
            assertEquals("2002", bean.getTarget_uid());
            assertEquals(0, bean.getChat_type());
            assertEquals(91, bean.getChannel_id());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void tooFewCoinsForEitherCallOffersTheCoinPage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            VoiceOrVideoDialog dialog = priceDialog(api, 11);
            assertEquals(app.getString(R.string.str_not_sufficient_funds_desc), text(dialog, R.id.hongyanbi_status));
            Screens.takeStarted();
            dialog.findViewById(R.id.hongyanbi_pay).performClick();
            Intent purchase = Screens.awaitStarted(PurchaseActivity.class);
            assertEquals(1, purchase.getIntExtra("type", -1));
            assertEquals(0, purchase.getIntExtra("scene", -1));
            assertFalse(dialog.isShowing());
        }
    }

    private static EndCallBean endedCall(int honey) {
        EndCallBean bean = new EndCallBean();
        bean.setTargetId("2002");
        bean.setChannel_id(91);
        bean.setChannel_time(1500);
        bean.setCall_type(2);
        bean.setEnd_type(VoipConstants.CallAction.REMOTE_HANGUP.getValue());
        bean.setCall_totalTime(3);
        bean.setHoney(honey);
        return bean;
    }

    @Test
    public void callThatEarnedIntimacyIsRatedAndTheRatingSent() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("user/callfeedback", "{}");
            Screens.takeStarted();
            CallHelper.finishCall(app, endedCall(8));
            Intent intent = Screens.awaitStarted(EmptyDialogActivity.class);
            assertEquals(2, intent.getIntExtra("type", 0));
            EmptyDialogActivity host = Robolectric.buildActivity(EmptyDialogActivity.class, intent).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CallCommentDialog && dialog.isShowing());

            dialog.findViewById(R.id.btn_fine).performClick();
            Screens.await(() -> !dialog.isShowing());
            ApiServer.Call rated = api.lastCall("user/callfeedback");
            assertEquals("91", rated.params.get("channel_id"));
            assertEquals("2", rated.params.get("feedback"));
            assertEquals("1500", rated.params.get("channel_time"));
            assertEquals("2", rated.params.get("call_type"));
            assertTrue(host.isFinishing());
        }
    }

    @Test
    public void callThatEarnedNothingAsksNoRating() throws Exception {
        Screens.takeStarted();
        CallHelper.finishCall(app, endedCall(0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(Screens.find(Screens.takeStarted(), EmptyDialogActivity.class));
    }

    @Test
    public void failedPluginDownloadOffersARetryAndCancelClosesTheHost() {
        Intent intent = new Intent(app, EmptyDialogActivity.class).putExtra("type", 1); // as a failed download starts it
        EmptyDialogActivity host = Robolectric.buildActivity(EmptyDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_desc_download_fail), text(dialog, R.id.tv_desc));
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dismiss listener runs from the looper
        assertFalse(dialog.isShowing());
        assertTrue(host.isFinishing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
