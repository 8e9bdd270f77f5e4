package com.zenvidor.hongyan.android.function.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.swiftfintech.pay.activity.PayPluginActivity;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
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

/** WeChat pay through the SwiftPass plugin (the server's "jiaxinyun" merchant): the order ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class JiaxinyunPayTest {

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        PayManager.setOrderInProgress(false);
    }

    @Test
    public void pluginAnswersCancelledSoNothingIsGrantedAndANewOrderCanStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ApiServer api = ApiServer.start()) {
            api.ok("payway_for_buy_vip", "{\"0\":\"支付宝\",\"1\":\"微信\"}").ok("usergold", "{\"gold\":50}")
                    .ok("buy", "{\"mch_name\":\"jiaxinyun\",\"token_id\":\"tok-77\"}");
            Intent intent = BuyActivity.createIntent(app, 1, 2, 3, 98, 980, null, 31, 1, null, null, null, 0);
            BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
            Screens.await(() -> ((TextView) activity.findViewById(R.id.tv_productName)).length() > 0);
            activity.findViewById(R.id.btn_pay).performClick();
            Screens.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            assertEquals("1", api.lastCall("buy").params.get("pay_way"));
            assertTrue(PayManager.isOrderInProgress());

            // the plugin's pay page answers the activity that opened it
            ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("tok-77", page.intent.getStringExtra("token_id"));
            PayPluginActivity plugin = Robolectric.buildActivity(PayPluginActivity.class, page.intent).setup().get();
            assertTrue(plugin.isFinishing());
            shadowOf(activity).receiveResult(page.intent, shadowOf(plugin).getResultCode(),
                    shadowOf(plugin).getResultIntent());

            assertEquals(app.getString(R.string.title_pay_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(PayManager.isOrderInProgress());
            assertFalse(AccountManager.getInstance().isPaying());
            assertEquals(0, AccountManager.getInstance().getAccountInfo().getSvip());

            activity.findViewById(R.id.btn_pay).performClick();
            Screens.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            assertEquals(2, api.calls.stream().filter(call -> call.path.equals("buy")).count());
        }
    }
}
