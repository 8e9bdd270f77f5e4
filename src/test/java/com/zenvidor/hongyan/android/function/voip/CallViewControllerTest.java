package com.zenvidor.hongyan.android.function.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.VoiceTestAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** V4: an incoming call shows its panel on the main page; accepting needs coins for the first minute. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class CallViewControllerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VoiceTestAccount.login("1001", false);
    }

    private MainActivity ringing() {
        VoipBean bean = new VoipBean();
        bean.setTarget_uid("2002");
        bean.setTarget_nickname("Lily");
        bean.setChannel_id(90);
        bean.setChannel_name("ch90");
        bean.setChat_type(1);
        bean.setSource(VoipConstants.CallSource.BEAUTY_SPACE.getValue());
        bean.setPrice(20);
        Intent intent = new Intent(app, MainActivity.class).putExtra("voipBean", bean);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.call_view).getVisibility());
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    @Test
    public void acceptingWithEnoughCoinsOpensTheIncomingCallScreen() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("usergold", "{\"gold\":30}");
            MainActivity main = ringing();
            main.findViewById(R.id.btn_accept).performClick();
            Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);

            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(SingleCallActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(VoipConstants.CallStatus.INCOMING.getValue(), next.getIntExtra("callStatus", 0));
            assertEquals(90, ((VoipBean) next.getSerializableExtra("voipBean")).getChannel_id());
            assertEquals(View.GONE, main.findViewById(R.id.call_view).getVisibility());
        }
    }

    @Test
    public void acceptingWithTooFewCoinsOpensRechargeAndKeepsRinging() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("usergold", "{\"gold\":5}");
            MainActivity main = ringing();
            main.findViewById(R.id.btn_accept).performClick();
            Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);

            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(ChargeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(3, next.getIntExtra("scene", 0));
            assertEquals(View.VISIBLE, main.findViewById(R.id.call_view).getVisibility());
        }
    }

    @Test
    public void vipRefusingEndsTheCallAtOnce() throws Exception {
        VoiceTestAccount.login("1001", true);
        try (ApiServer api = ApiServer.start()) {
            MainActivity main = ringing();
            main.findViewById(R.id.btn_refuse).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();

            assertEquals(View.GONE, main.findViewById(R.id.call_view).getVisibility());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
