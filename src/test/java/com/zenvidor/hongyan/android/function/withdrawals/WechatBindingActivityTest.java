package com.zenvidor.hongyan.android.function.withdrawals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding WeChat for red-packet payouts (opened by the earnings page for an unbound host). */
@RunWith(RobolectricTestRunner.class)
public class WechatBindingActivityTest {

    @Before
    public void loginFemaleHost() throws Exception {
        Screens.initApp();
        Screens.loginFemale("2002");
    }

    @Test
    public void wechatCancelledAuthorisationBindsNothingAndAllowsAnotherTry() throws Exception {
        Screens.install("com.tencent.mm");
        try (ApiServer api = ApiServer.start()) {
            WechatBindingActivity activity = Robolectric.buildActivity(WechatBindingActivity.class).setup().get();
            View submit = activity.findViewById(R.id.submit);
            submit.performClick();
            assertFalse(submit.isEnabled());

            // WeChat answers through the app's WXEntryActivity
            Intent answer = Screens.awaitStarted(WXEntryActivity.class);
            assertNotNull(answer);
            Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            Screens.await(submit::isEnabled);
            assertTrue(submit.isEnabled());
            assertEquals(activity.getString(R.string.bind_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            assertNull(api.lastCall("wx/uploadunionid-android"));
        }
    }

    @Test
    public void withoutWechatTheUserIsAskedToInstallIt() throws Exception {
        WechatBindingActivity activity = Robolectric.buildActivity(WechatBindingActivity.class).setup().get();
        View submit = activity.findViewById(R.id.submit);
        submit.performClick();
        assertEquals(activity.getString(R.string.first_install_wx), ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isEnabled());
    }
}
