package com.cyvitro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cyvitro.config.PayConfig;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayWxWapActivityTest {

    @Before
    public void loginMaleUserWithWechat() throws Exception {
        Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AccountManager.getInstance().saveUserInfo(new JSONObject("{\"uid\":\"1001\",\"tokens\":\"t1001\","
                + "\"svip\":0,\"u_ext\":{\"biankuang\":{},\"weideng\":{}}}"));
        AccountManager.getInstance().setLogin(true);
        PayManager.setOrderInProgress(false);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    private static void pointPayServerAt(ApiServer api) {
        String base = ServerUrls.apiUrl("");
        PayConfig.baseUrl = base.substring(0, base.length() - 1);
    }

    @Test
    public void sixpayOrderRefusedByThePayServerReportsUnpaid() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            pointPayServerAt(api);
            api.ok("buy", "{\"mch_name\":\"sixpay\",\"out_trade_no\":\"O77\",\"total_fee\":3000,"
                    + "\"goods_name\":\"VIP\",\"notify_url\":\"http://127.0.0.1/notify\"}")
                    .ok("tran_pay", "{}");
            Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
            new PayManager(checkout).requestPay(1, 1, 2, 31, null, null);
            Screens.await(() -> shadowOf(checkout).peekNextStartedActivity() != null);
            Intent payPage = shadowOf(checkout).getNextStartedActivity();
            assertEquals(PayWxWapActivity.class.getName(), payPage.getComponent().getClassName());

            PayWxWapActivity activity = Robolectric.buildActivity(PayWxWapActivity.class, payPage).setup().get();
            Screens.await(activity::isFinishing);
            ApiServer.Call order = api.lastCall("tran_pay");
            assertEquals("O77", order.params.get("out_trade_no"));
            assertEquals("001", order.params.get("pay_type"));
            assertEquals("1", order.params.get("attach"));
            assertTrue(activity.isFinishing());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_pay_failed),
                    ShadowToast.getTextOfLatestToast());
            assertFalse(PayManager.isOrderInProgress());
            assertFalse(AccountManager.getInstance().isPaying());
            assertEquals(0, AccountManager.getInstance().getAccountInfo().getSvip());
        }
    }

    @Test
    public void backFromWechatTheOrderIsPolledWhileUnpaid() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            pointPayServerAt(api);
            // the pay server takes the order (status 0) with its WeChat pay link; pay_query never says "success"
            api.fail("tran_pay", 0, "ok\",\"code_url\":\"weixin://wap/pay?prepayid=P88").ok("pay_query", "{}");
            boolean[] reported = {false};
            com.cyvitro.pay.LiupayTools.getInstance().initPay("M1", "K1");
            Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
            com.cyvitro.pay.LiupayTools.getInstance().startPay(checkout, 1, "O88", 600, "coins", "n", "0",
                    isSuccess -> reported[0] = true);
            Intent payPage = shadowOf(checkout).getNextStartedActivity();
            ActivityController<PayWxWapActivity> controller =
                    Robolectric.buildActivity(PayWxWapActivity.class, payPage).setup();
            PayWxWapActivity activity = controller.get();
            Screens.await(() -> activity.needsQuery);
            controller.pause().resume();
            Screens.await(() -> countCalls(api, "pay_query") >= 2);
            assertTrue(countCalls(api, "pay_query") >= 2);
            assertEquals("O88", api.lastCall("pay_query").params.get("out_trade_no"));
            assertEquals(0, PayConfig.payResult);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse(reported[0]);
            activity.finish();
            // the poller's timer ends by itself (unpaid) after six rounds: let it report to no one
            com.cyvitro.pay.LiupayTools.iPayResult = null;
        }
    }

    @Test
    public void payAnswerWithoutAPayLinkEndsUnpaid() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            pointPayServerAt(api);
            api.fail("tran_pay", 0, "no link");
            List<Boolean> results = new ArrayList<>();
            com.cyvitro.pay.LiupayTools.getInstance().initPay("M1", "K1");
            Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
            com.cyvitro.pay.LiupayTools.getInstance().startPay(checkout, 1, "O89", 600, "coins", "n", "0", results::add);
            PayWxWapActivity activity = Robolectric.buildActivity(PayWxWapActivity.class,
                    shadowOf(checkout).getNextStartedActivity()).setup().get();
            Screens.await(() -> !results.isEmpty());
            assertEquals(List.of(false), results);
            assertTrue(activity.isFinishing());
        }
    }

    private static int countCalls(ApiServer api, String path) {
        int n = 0;
        for (ApiServer.Call call : api.calls) {
            if (call.path.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
