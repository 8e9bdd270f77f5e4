package com.zenvidor.hongyan.android.function.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.buy.BuyActivity;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Paying in coins with too few: the low-balance dialog names the balance and the price and leads to charging. */
@RunWith(RobolectricTestRunner.class)
public class BalanceAlertTest {

    @Test
    public void lowBalanceDialogShowsBothSumsAndOpensCharging() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("payway_for_buy_vip", "{\"10\":\"红颜币\"}").ok("usergold", "{\"gold\":50}");
            Intent intent = BuyActivity.createIntent(RuntimeEnvironment.getApplication(), 1, 2, 3, 98, 980, null, 31, 1,
                    null, null, null, 0);
            BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
            TextView coins = buy.findViewById(R.id.btn_hongyanbi);
            Screens.await(() -> coins.getText().toString().contains("50"));
            coins.performClick();
            buy.findViewById(R.id.btn_pay).performClick();

            BalanceAlertDialog dialog = (BalanceAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(buy.getString(R.string.balance_alert_message, 50, 980),
                    ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            assertEquals(buy.getString(R.string.cancel), ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());
            dialog.findViewById(R.id.btn_ok).performClick();
            assertEquals(ChargeActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
