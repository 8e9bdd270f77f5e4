package com.zenvidor.hongyan.android.function.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.BalanceAlertDialog;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    private Application app;

    @Before
    public void loginMaleUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AccountManager.getInstance().saveUserInfo(new JSONObject("{\"uid\":\"1001\",\"tokens\":\"t1001\","
                + "\"nickname\":\"老王\",\"svip\":0,\"u_ext\":{\"biankuang\":{},\"weideng\":{}}}"));
        AccountManager.getInstance().setLogin(true);
        PayManager.setOrderInProgress(false);
    }

    private BuyActivity openVipCheckout(ApiServer api) throws Exception {
        api.ok("payway_for_buy_vip", "{\"0\":\"支付宝\",\"1\":\"微信\",\"10\":\"红颜币\"}")
                .ok("usergold", "{\"gold\":50}");
        Intent intent = BuyActivity.createIntent(app, 1, 2, 3, 98, 980, null, 31, 1, null, null, null, 0);
        BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
        TextView balance = activity.findViewById(R.id.btn_hongyanbi);
        Screens.await(() -> ((TextView) activity.findViewById(R.id.tv_productName)).length() > 0
                && balance.getText().toString().contains("50"));
        return activity;
    }

    @Test
    public void vipByWechatAnsweredCancelledLeavesAccountUnchangedAndAllowsAnotherOrder() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        try (ApiServer api = ApiServer.start()) {
            BuyActivity activity = openVipCheckout(api);
            api.ok("buy", "{\"appid\":\"wxapp\",\"mch_id\":\"m1\",\"prepay_id\":\"p1\",\"nonce_str\":\"n\","
                    + "\"timestamp\":\"1\",\"sign2\":\"s\"}");
            activity.findViewById(R.id.btn_pay).performClick();
            Screens.await(() -> api.lastCall("buy") != null);
            ApiServer.Call order = api.lastCall("buy");
            assertEquals("1", order.params.get("buy_type"));
            assertEquals("1", order.params.get("pay_way"));
            assertEquals("2", order.params.get("buy_item"));

            // WeChat answers through the app's WXPayEntryActivity
            Intent answer = null;
            for (int i = 0; i < 50 && answer == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                answer = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(ShadowToast.getTextOfLatestToast(), answer);
            assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
            Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
            assertEquals(app.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());

            AccountManager account = AccountManager.getInstance();
            assertEquals(0, account.getAccountInfo().getSvip());
            assertFalse(account.isPaying());
            assertFalse(account.isVipPurchased());
            // the cancelled order no longer counts: the user can order again
            assertFalse(PayManager.isOrderInProgress());
            int orders = countCalls(api, "buy");
            activity.findViewById(R.id.btn_pay).performClick();
            Screens.await(() -> countCalls(api, "buy") > orders);
            assertEquals(orders + 1, countCalls(api, "buy"));
        }
    }

    @Test
    public void coinsBelowThePriceShowTheBalanceAlertAndBuyNothing() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            BuyActivity activity = openVipCheckout(api);
            activity.findViewById(R.id.btn_hongyanbi).performClick();
            assertEquals("980红颜币", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
            activity.findViewById(R.id.btn_pay).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof BalanceAlertDialog);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNull(api.lastCall("gold/buyvip"));
            assertNull(api.lastCall("buy"));
            assertEquals(0, AccountManager.getInstance().getAccountInfo().getSvip());
        }
    }

    @Test
    public void coinsEnoughBuyVipThroughTheServerAndLowerTheBalance() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("payway_for_buy_vip", "{\"10\":\"红颜币\"}").ok("usergold", "{\"gold\":1000}");
            Intent intent = BuyActivity.createIntent(app, 1, 2, 3, 98, 980, null, 31, 10, null, null, null, 0);
            BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
            TextView balance = activity.findViewById(R.id.btn_hongyanbi);
            Screens.await(() -> balance.getText().toString().contains("1000")
                    && ((TextView) activity.findViewById(R.id.tv_productName)).length() > 0);
            api.ok("gold/buyvip", "{}");
            activity.findViewById(R.id.btn_pay).performClick();
            Screens.await(() -> api.lastCall("gold/buyvip") != null && balance.getText().toString().contains("20"));
            assertEquals("2", api.lastCall("gold/buyvip").params.get("month_type"));
            assertEquals("余额：20红颜币", balance.getText().toString());
            assertEquals(1, AccountManager.getInstance().getAccountInfo().getSvip());
        }
    }

    @Test
    public void coinsRefusedByTheServerLeaveVipOff() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("payway_for_buy_vip", "{\"10\":\"红颜币\"}").ok("usergold", "{\"gold\":1000}")
                    .fail("gold/buyvip", 0, "余额不足");
            Intent intent = BuyActivity.createIntent(app, 1, 2, 3, 98, 980, null, 31, 10, null, null, null, 0);
            BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
            TextView balance = activity.findViewById(R.id.btn_hongyanbi);
            Screens.await(() -> balance.getText().toString().contains("1000"));
            activity.findViewById(R.id.btn_pay).performClick();
            Screens.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
            assertEquals("余额：1000红颜币", balance.getText().toString());
            assertEquals(0, AccountManager.getInstance().getAccountInfo().getSvip());
            assertFalse(AccountManager.getInstance().isVipPurchased());
        }
    }

    @Test
    public void noPayWayFromTheServerShowsRetryAndRetryLoadsAgain() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("payway_for_buy_vip", 0, "busy").ok("usergold", "{\"gold\":0}");
            Intent intent = BuyActivity.createIntent(app, 1, 2, 3, 98, 980, null, 31, 1, null, null, null, 0);
            BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
            View retry = activity.findViewById(R.id.ll_no_network_layout);
            Screens.await(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, retry.getVisibility());
            api.ok("payway_for_buy_vip", "{\"1\":\"微信\"}");
            retry.performClick();
            Screens.await(() -> activity.findViewById(R.id.btn_alipay).getVisibility() == View.GONE);
            assertEquals("3个月VIP", ((TextView) activity.findViewById(R.id.tv_productName)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.btn_alipay).getVisibility());
            assertEquals("¥98", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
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
