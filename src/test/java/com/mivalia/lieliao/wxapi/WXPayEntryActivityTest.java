package com.mivalia.lieliao.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The WeChat pay answer in the build for applicationId com.mivalia.lieliao. The answer is the
 * stand-in's (always cancelled), delivered to this package's entry activity as WeChat would.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Before
    public void init() throws Exception {
        Screens.initApp();
        Screens.install("com.tencent.mm");
        Screens.loginMale("1001");
        PayManager.setOrderInProgress(true);
    }

    /** Sends a WeChat pay request for extData and returns WeChat's answer, aimed at this package's entry. */
    private static Intent payAnswer(String extData) throws Exception {
        Screens.takeStarted();
        PayReq req = new PayReq();
        req.prepayId = "p1";
        req.extData = extData;
        assertTrue(sfApplication.wxApi.sendReq(req));
        Intent answer = Screens.awaitStarted(com.zenvidor.hongyan.android.wxapi.WXPayEntryActivity.class);
        assertNotNull(answer);
        return answer.setClassName(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class.getName());
    }

    @Test
    public void cancelledVipPayWithThePayDialogReopensTheVipTab() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            PayManager.setDialogShown(true);
            Intent answer = payAnswer("1");
            WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();

            Intent reopen = Screens.awaitStarted(PurchaseActivity.class);
            assertNotNull(reopen);
            assertEquals(0, reopen.getIntExtra("type", -1));
            assertEquals(32, reopen.getIntExtra("scene", -1));
            assertFalse(PayManager.isDialogShown());
            assertFalse(PayManager.isOrderInProgress());
            assertFalse(AccountManager.getInstance().isPurchasedVip());
            assertEquals(0, AccountManager.getInstance().getAccountInfo().getSvip());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void cancelledCoinPayWithoutTheDialogOpensNothingAndGrantsNothing() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            PayManager.setDialogShown(false);
            Intent answer = payAnswer("0");
            Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();

            assertNull(Screens.find(Screens.takeStarted(), PurchaseActivity.class));
            assertFalse(PayManager.isOrderInProgress());
            assertFalse(AccountManager.getInstance().isPaying());
            assertNull(api.lastCall("common_user_shortinfo"));
        }
    }
}
