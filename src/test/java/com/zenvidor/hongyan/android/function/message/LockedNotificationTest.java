package com.zenvidor.hongyan.android.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.testing.VoiceTestAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** A message arriving while the screen is locked is shown by the page made to show over the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockedNotificationTest {

    @Test
    public void messageWhileLockedOpensTheLockScreenNotice() throws Exception {
        VoiceTestAccount.login("1001", true);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        try (ApiServer api = ApiServer.start()) {
            RongIMClient.connect("1001", null);
            Screens.await(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
            RongIMClient.getInstance().receiveMessage("2002", TextMessage.obtain("在吗"));

            Intent notice = Screens.awaitStarted(LockedMsgNotificationActivity.class);
            assertNotNull("no lock-screen notice was started", notice);
            Message message = notice.getParcelableExtra("message");
            assertEquals("2002", message.getSenderUserId());

            Activity page = Robolectric.buildActivity(LockedMsgNotificationActivity.class, notice).setup().get();
            assertTrue(page.findViewById(R.id.app_name_tv).isShown());
            assertFalse(page.findViewById(R.id.wake_up_btn_look).isShown()); // the wake-up card is hidden whole
        }
    }

    @Test
    public void anUnansweredFakeCallOnTheLockScreenClosesAfterAMinute() throws Exception {
        VoiceTestAccount.login("1001", true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0)); // one long ring
        try (ApiServer api = ApiServer.start()) {
            Message call = Message.obtain("2002", Conversation.ConversationType.PRIVATE, new ExtentionMessage(4,
                    "{\"beautyUid\":\"2002\",\"name\":\"Lily\",\"title\":\"视频邀请\",\"ringDuration\":30}"));
            call.setSenderUserId("2002");
            Intent notice = new Intent(RuntimeEnvironment.getApplication(), LockedMsgNotificationActivity.class)
                    .putExtra("message", call);
            Activity page = Robolectric.buildActivity(LockedMsgNotificationActivity.class, notice).setup().get();
            assertFalse(page.isFinishing());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertTrue("the ringing page stays after the call timed out", page.isFinishing());
        }
    }
}
