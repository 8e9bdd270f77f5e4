package com.zenvidor.hongyan.android.function.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.login.UserLoginActivity;
import com.zenvidor.hongyan.android.function.account.register.QRegisterActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

/** The register/login chooser: its buttons, and WeChat / QQ sign-in answered by the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class QRegisterActivityV2Test {

    @Before
    public void init() throws Exception {
        Screens.initApp();
        RongIMClient.getInstance().logout();
        Screens.freshAccounts();
    }

    private static QRegisterActivityV2 open() {
        QRegisterActivityV2 activity = Robolectric.buildActivity(QRegisterActivityV2.class).setup().get();
        Screens.takeStarted();
        return activity;
    }

    @Test
    public void loginAndRegisterButtonsOpenTheirPages() throws Exception {
        QRegisterActivityV2 activity = open();
        activity.findViewById(R.id.fl_login).performClick();
        assertNotNull(Screens.awaitStarted(UserLoginActivity.class));
        activity.findViewById(R.id.fl_register).performClick();
        assertNotNull(Screens.awaitStarted(QRegisterActivity.class));
    }

    @Test
    public void wechatCancelledInWechatEndsTheWaitWithoutLogin() throws Exception {
        Screens.install("com.tencent.mm");
        try (ApiServer api = ApiServer.start()) {
            QRegisterActivityV2 activity = open();
            activity.findViewById(R.id.ll_wx).performClick();
            Intent answer = Screens.awaitStarted(WXEntryActivity.class);
            assertNotNull(answer);
            Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            Screens.await(() -> activity.findViewById(R.id.loadding_rl).getVisibility() == View.GONE);

            assertEquals(View.GONE, activity.findViewById(R.id.loadding_rl).getVisibility());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_login_failure),
                    ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("loginwithnum"));
        }
    }

    @Test
    public void qqCancelledInQqEndsTheWaitWithoutLogin() throws Exception {
        Screens.install("com.tencent.mobileqq");
        try (ApiServer api = ApiServer.start()) {
            QRegisterActivityV2 activity = open();
            activity.findViewById(R.id.ll_qq).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.loadding_rl).getVisibility());
            Screens.await(() -> activity.findViewById(R.id.loadding_rl).getVisibility() == View.GONE);

            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_login_failure),
                    ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("loginwithnum"));
        }
    }
}
