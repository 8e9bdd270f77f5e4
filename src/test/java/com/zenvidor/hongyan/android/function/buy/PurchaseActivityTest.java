package com.zenvidor.hongyan.android.function.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.bean.BuyHongyanbiSuccessEvent;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.voip.event.BuyVipingEvent;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    private Application app;

    /** Records the purchase events the app posts. */
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        public void onEvent(BuyVipingEvent e) {
            seen.add(e);
        }

        public void onEventMainThread(BuyHongyanbiSuccessEvent e) {
            seen.add(e);
        }
    }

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

    private static final String PACKAGES = "{\"default_selected_pay_way\":0,\"top_tips\":\"充值\","
            + "\"paycharge\":[{\"money\":6,\"gold\":60},{\"money\":30,\"gold\":300,\"discount_type\":1,"
            + "\"discount_text\":\"送30\"}],\"gold_instruction\":[]}";

    @Test
    public void coinTabShowsBalanceAndChargeNowOpensCheckoutForTheChosenPackage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("usergold", "{\"gold\":50}").ok("paycharge", PACKAGES)
                    .ok("buy_svip_config_kl", "{\"svip_config\":[{\"index\":1,\"month\":1,\"money\":30,\"day_price\":\"1元/天\"}]}")
                    .ok("usercenterbaseV3", "{}");
            Intent intent = new Intent(app, PurchaseActivity.class).putExtra("type", 1).putExtra("scene", 7);
            PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
            assertEquals(1, ((ViewPager) activity.findViewById(R.id.purchase_pager)).getCurrentItem());
            Screens.await(() -> activity.findViewById(R.id.tv_hongyanbiBanlance) != null
                    && "50".equals(((TextView) activity.findViewById(R.id.tv_hongyanbiBanlance)).getText().toString())
                    && api.lastCall("paycharge") != null);
            TextView balance = activity.findViewById(R.id.tv_hongyanbiBanlance);
            assertEquals("50", balance.getText().toString());
            android.view.ViewGroup packages = activity.findViewById(R.id.frg_charge_layout);
            Screens.await(() -> packages.getChildCount() > 0);
            assertEquals(1, packages.getChildCount()); // two packages on one line

            activity.findViewById(R.id.tv_charge_now).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(0, next.getIntExtra("buyType", -1));
            assertEquals(1, next.getIntExtra("buy_item", -1));
            assertEquals(7, next.getIntExtra("scene", -1));
            assertNotNull(next.getSerializableExtra("paychargeBean"));
        }
    }

    @Test
    public void vipTabAnnouncesTheVisitAndForeverVipCannotBuyAgain() throws Exception {
        Events events = new Events();
        sfApplication.registerEventBus(events);
        try (ApiServer api = ApiServer.start()) {
            api.ok("buy_svip_config_kl", "{\"svip_config\":[{\"index\":4,\"month\":12,\"money\":198,\"show_money\":198,\"gold\":1980,\"day_price\":\"0.54元/天\"}],"
                    + "\"svip_instruction\":[]}")
                    .ok("usercenterbaseV3", "{\"svip_remain\":{\"forever_vip\":1}}")
                    .ok("usergold", "{\"gold\":50}").ok("paycharge", PACKAGES);
            Intent intent = new Intent(app, PurchaseActivity.class).putExtra("type", 0).putExtra("scene", 33);
            PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
            assertEquals(0, ((ViewPager) activity.findViewById(R.id.purchase_pager)).getCurrentItem());
            assertTrue(events.seen.get(0) instanceof BuyVipingEvent);
            Screens.await(() -> api.lastCall("buy_svip_config_kl") != null && api.lastCall("usercenterbaseV3") != null);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

            activity.findViewById(R.id.btn_purchase).performClick();
            assertEquals(app.getString(R.string.msg_is_vip_forever), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        } finally {
            sfApplication.unregisterEventBus(events);
        }
    }

    @Test
    public void vipPlanOpensCheckoutWithThePlanForAResult() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("buy_svip_config_kl", "{\"svip_config\":[{\"index\":4,\"month\":12,\"money\":198,\"show_money\":198,\"gold\":1980,\"day_price\":\"0.54元/天\"}],"
                    + "\"default_selected_pay_way\":1,\"svip_instruction\":[]}")
                    .ok("usercenterbaseV3", "{\"svip_remain\":{\"month\":0,\"day\":0}}")
                    .ok("usergold", "{\"gold\":50}").ok("paycharge", PACKAGES);
            Intent intent = new Intent(app, PurchaseActivity.class).putExtra("type", 0).putExtra("scene", 33);
            PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
            Screens.await(() -> api.lastCall("buy_svip_config_kl") != null && api.lastCall("usercenterbaseV3") != null);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

            activity.findViewById(R.id.btn_purchase).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult started =
                    shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull(started);
            assertEquals(200, started.requestCode);
            assertEquals(1, started.intent.getIntExtra("buyType", -1));
            assertEquals(4, started.intent.getIntExtra("buy_item", -1));
            assertEquals(12, started.intent.getIntExtra("month", -1));
            assertEquals(198, started.intent.getIntExtra("price", -1));
            assertEquals(33, started.intent.getIntExtra("scene", -1));

            // checkout reports success: the purchase hub closes with RESULT_OK
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void coinsByAlipayAnsweredCancelledLeaveTheBalanceAndEndTheOrder() throws Exception {
        Events events = new Events();
        sfApplication.registerEventBus(events);
        try (ApiServer api = ApiServer.start()) {
            api.ok("usergold", "{\"gold\":50}").ok("payway_for_buy_vip", "{\"0\":\"支付宝\",\"1\":\"微信\"}")
                    .ok("buy", "{\"signatures\":\"order=1&sign=x\"}");
            JSONObject bean = new JSONObject(PACKAGES);
            Intent intent = new Intent(app, BuyActivity.class).putExtra("buyType", 0).putExtra("buy_item", 1)
                    .putExtra("scene", 5).putExtra("selected_payway", 0)
                    .putExtra("paychargeBean", new com.google.gson.Gson().fromJson(bean.toString(),
                            com.zenvidor.hongyan.android.function.mine.bean.PayChargeBeanV2.class));
            BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
            Screens.await(() -> "300红颜币".equals(((TextView) activity.findViewById(R.id.tv_productName)).getText().toString()));
            assertEquals("¥30", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());

            activity.findViewById(R.id.btn_pay).performClick();
            Screens.await(() -> app.getString(R.string.title_pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
            ApiServer.Call order = api.lastCall("buy");
            assertEquals("0", order.params.get("buy_type"));
            assertEquals("0", order.params.get("pay_way"));
            assertEquals("1", order.params.get("buy_item"));
            assertEquals(app.getString(R.string.title_pay_cancel), ShadowToast.getTextOfLatestToast());
            assertFalse(PayManager.isOrderInProgress());
            assertFalse(AccountManager.getInstance().isPaying());
            BuyHongyanbiSuccessEvent result = null;
            for (Object e : events.seen) {
                if (e instanceof BuyHongyanbiSuccessEvent) {
                    result = (BuyHongyanbiSuccessEvent) e;
                }
            }
            assertNotNull(result);
            assertFalse(result.isSuccess());
        } finally {
            sfApplication.unregisterEventBus(events);
        }
    }

    @Test
    public void bigOrderAsksFirstAndThinkingAgainEndsTheOrderUnpaid() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("buy", "{\"signatures\":\"s\",\"t_money_by_product\":2100}");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PayManager manager = new PayManager(activity);
            manager.requestPay(0, 0, 3, 5, null, null);
            // a second tap while the first order is open sends nothing
            manager.requestPay(0, 0, 3, 5, null, null);
            Screens.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog2);
            assertEquals(1, api.calls.stream().filter(c -> c.path.equals("buy")).count());
            CommonDialog2 dialog = (CommonDialog2) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.tips_charge_more_than_2000),
                    ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
            assertTrue(PayManager.isOrderInProgress());
            dialog.findViewById(R.id.btn_cancel).performClick();
            assertFalse(PayManager.isOrderInProgress());
            assertFalse(AccountManager.getInstance().isPaying());
        }
    }
}
