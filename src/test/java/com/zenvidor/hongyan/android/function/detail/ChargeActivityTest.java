package com.zenvidor.hongyan.android.function.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.swiftfintech.pay.activity.PayPluginActivity;
import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    private static final String CHARGES = "{\"default_selected_pay_way\":0,\"discount_tips\":\"首充优惠\",\"paycharge\":["
            + "{\"money\":6,\"gold\":60,\"discount_type\":0},"
            + "{\"money\":30,\"gold\":300,\"discount_type\":1,\"discount_text\":\"送30\"},"
            + "{\"money\":98,\"gold\":980,\"discount_type\":3,\"old_money\":108,\"discount_text\":\"立减10\"}]}";

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        PayManager.setOrderInProgress(false);
    }

    private ChargeActivity open(int scene) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class);
        intent.putExtra("scene", scene);
        return Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
    }

    @Test
    public void imSceneListsChargesAndAlipayOrderAnsweredCancelledLeavesNoOrderOpen() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("paycharge", CHARGES).ok("payway", "{\"0\":\"支付宝\",\"2\":\"易宝\"}")
                    .ok("buy", "{\"signatures\":\"order-signed\"}");
            ChargeActivity activity = open(1);
            assertEquals(activity.getString(R.string.tips_charge_hongyanbi_im),
                    ((TextView) activity.findViewById(R.id.tv_title_tips)).getText().toString());
            Screens.await(() -> activity.findViewById(R.id.rb_weixin).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_union).getVisibility());
            assertTrue(AppStart.texts(activity).containsAll(java.util.Arrays.asList("60", "300", "980")));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_discount_tips).getVisibility());
            assertTrue(((RadioButton) activity.findViewById(1)).isChecked());

            activity.findViewById(R.id.tv_charge_now).performClick();
            Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
            ApiServer.Call order = api.lastCall("buy");
            assertNotNull(order);
            assertEquals("0", order.params.get("buy_type"));
            assertEquals("0", order.params.get("pay_way"));
            assertEquals("1", order.params.get("buy_item"));
            assertEquals("201", order.params.get("scene"));
            assertEquals(activity.getString(R.string.title_pay_cancel), ShadowToast.getTextOfLatestToast());
            assertFalse(PayManager.isOrderInProgress());
        }
    }

    @Test
    public void swiftPassPayPageCancelledReleasesTheOrderForANewTap() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("paycharge", CHARGES).ok("payway", "{\"1\":\"微信\"}")
                    .ok("buy", "{\"mch_name\":\"jiaxinyun\",\"token_id\":\"tok-77\"}");
            ChargeActivity activity = open(3);
            Screens.await(() -> ((RadioButton) activity.findViewById(R.id.rb_weixin)).isChecked());
            activity.findViewById(R.id.tv_charge_now).performClick();
            Screens.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            assertEquals("1", api.lastCall("buy").params.get("pay_way"));

            ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
            PayPluginActivity plugin = Robolectric.buildActivity(PayPluginActivity.class, page.intent).setup().get();
            shadowOf(activity).receiveResult(page.intent, shadowOf(plugin).getResultCode(),
                    shadowOf(plugin).getResultIntent());
            assertEquals(activity.getString(R.string.title_pay_failed), ShadowToast.getTextOfLatestToast());

            Thread.sleep(600); // a later tap: DebouncedClickListener drops one within 500 ms (wall clock)
            activity.findViewById(R.id.tv_charge_now).performClick();
            Screens.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            assertEquals(2, api.calls.stream().filter(call -> call.path.equals("buy")).count());
        }
    }

    @Test
    public void onlyYeepayOfferedOpensItsPayPageInTheBrowser() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("paycharge", CHARGES).ok("payway", "{\"2\":\"易宝\"}")
                    .ok("yeepayorder", "{\"pay_url\":\"http://127.0.0.1/yeepay/1\"}");
            ChargeActivity activity = open(3);
            assertEquals(activity.getString(R.string.tips_charge_hongyanbi_voip),
                    ((TextView) activity.findViewById(R.id.tv_title_tips)).getText().toString());
            Screens.await(() -> ((RadioButton) activity.findViewById(R.id.rb_union)).isChecked());
            assertEquals(View.GONE, activity.findViewById(R.id.rb_alipay).getVisibility());

            activity.findViewById(R.id.tv_charge_now).performClick();
            Intent web = Screens.awaitStarted(WebviewActivity.class);
            assertNotNull(web);
            assertEquals("1", api.lastCall("yeepayorder").params.get("charge"));
            assertTrue(web.getStringExtra("activity_url").startsWith("http://127.0.0.1/yeepay/1"));
        }
    }

    @Test
    public void theServersDefaultChannelIsCheckedAmongSeveral() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("paycharge", CHARGES.replace("\"default_selected_pay_way\":0", "\"default_selected_pay_way\":2"))
                    .ok("payway", "{\"0\":\"支付宝\",\"2\":\"易宝\"}");
            ChargeActivity activity = open(1);
            Screens.await(() -> ((RadioButton) activity.findViewById(R.id.rb_union)).isChecked());
            assertTrue(((RadioButton) activity.findViewById(R.id.rb_union)).isChecked());
            assertFalse(((RadioButton) activity.findViewById(R.id.rb_alipay)).isChecked());
        }
    }

    @Test
    public void failedChargeListShowsTheServerMessage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("paycharge", 0, "系统繁忙");
            open(2);
            Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
            assertEquals(null, api.lastCall("payway"));
        }
    }
}
