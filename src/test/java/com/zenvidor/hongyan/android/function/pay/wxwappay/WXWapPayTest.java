package com.zenvidor.hongyan.android.function.pay.wxwappay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.zenvidor.hongyan.android.R;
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

@RunWith(RobolectricTestRunner.class)
public class WXWapPayTest {

    private static final String PAY_LINK = "weixin://wap/pay?prepayid=wx1";

    private Application app;

    @Before
    public void loginMaleUserWithAnOpenOrder() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AccountManager.getInstance().saveUserInfo(new JSONObject("{\"uid\":\"1001\",\"tokens\":\"t1001\","
                + "\"nickname\":\"老王\",\"svip\":0,\"u_ext\":{\"biankuang\":{},\"weideng\":{}}}"));
        AccountManager.getInstance().setLogin(true);
        PayManager.setOrderInProgress(true);
    }

    private ActivityController<WXWapPay> open(int buyType) {
        Intent intent = new Intent(app, WXWapPay.class).putExtra("activity_url", "http://127.0.0.1:9/h5pay")
                .putExtra("order_id", "T20240101").putExtra("buyType", buyType);
        return Robolectric.buildActivity(WXWapPay.class, intent).setup();
    }

    /** The H5 page redirects to WeChat's pay link, as the payment page does. */
    private static boolean followPayLink(WXWapPay activity) {
        WebView webView = activity.findViewById(R.id.webview);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, PAY_LINK);
    }

    private void installWechatPayLink() {
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.PayActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAY_LINK)), wechat);
    }

    @Test
    public void unpaidAnswerAfterWechatReturnsEndsTheOrderAndBuysNothing() throws Exception {
        installWechatPayLink();
        try (ApiServer api = ApiServer.start()) {
            api.ok("orderstatus", "{\"pay_status\":0,\"charge_status\":0}");
            ActivityController<WXWapPay> controller = open(1);
            WXWapPay activity = controller.get();
            assertTrue(followPayLink(activity));
            Intent toWechat = shadowOf(activity).getNextStartedActivity();
            assertEquals(PAY_LINK, toWechat.getDataString());

            // back from WeChat: the order status is asked for after two seconds
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Screens.await(activity::isFinishing);
            assertEquals("T20240101", api.lastCall("orderstatus").params.get("order_id"));
            assertTrue(activity.isFinishing());
            assertEquals(app.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
            assertFalse(PayManager.isOrderInProgress());
            assertFalse(AccountManager.getInstance().isPaying());
            assertEquals(0, AccountManager.getInstance().getAccountInfo().getSvip());
        }
    }

    @Test
    public void orderNeverChargedIsAskedFourTimesThenFails() throws Exception {
        installWechatPayLink();
        try (ApiServer api = ApiServer.start()) {
            api.ok("orderstatus", "{\"pay_status\":1,\"charge_status\":0}");
            ActivityController<WXWapPay> controller = open(0);
            WXWapPay activity = controller.get();
            followPayLink(activity);
            controller.pause().resume();
            // every unsettled answer asks again two seconds later
            for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                Thread.sleep(20);
            }
            assertTrue(activity.isFinishing());
            assertEquals(4, countQueries(api));
            assertEquals(app.getString(R.string.title_pay_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(PayManager.isOrderInProgress());
            assertFalse(AccountManager.getInstance().isPaying());
        }
    }

    @Test
    public void withoutWechatThePayLinkEndsTheOrder() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            WXWapPay activity = open(1).get();
            assertFalse(followPayLink(activity));
            assertEquals(app.getString(R.string.first_install_wx), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            assertFalse(PayManager.isOrderInProgress());
        }
    }

    private static int countQueries(ApiServer api) {
        int n = 0;
        for (ApiServer.Call call : api.calls) {
            if (call.path.equals("orderstatus")) {
                n++;
            }
        }
        return n;
    }
}
