package com.zenvidor.hongyan.android.function.withdrawals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Female earnings: the income page routes to withdrawing, WeChat binding or refuses; the withdraw form. */
@RunWith(RobolectricTestRunner.class)
public class MyProfitActivityTest {

    @Before
    public void loginFemaleHost() throws Exception {
        Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AccountManager.getInstance().saveLoginInfo(new JSONObject("{\"beauty_uid\":\"2002\",\"tokens\":\"t2002\","
                + "\"nickname\":\"小美\"}"));
        AccountManager.getInstance().setLogin(true);
        // as sfApplication.initLibraries does at start
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.zenvidor.hongyan.android.utils.image.ImageLoader.getInstance().init(app, R.drawable.default_header,
                1 << 20, app.getCacheDir() + "/images");
    }

    private MyProfitActivity open(ApiServer api, String income, boolean firstWithdraw) throws Exception {
        api.ok("income", income);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfitActivity.class)
                .putExtra("first_withdraw", firstWithdraw);
        MyProfitActivity activity = Robolectric.buildActivity(MyProfitActivity.class, intent).setup().get();
        TextView total = activity.findViewById(R.id.total_profit);
        Screens.await(() -> total.length() > 0);
        return activity;
    }

    @Test
    public void incomeShowsAndABoundAccountGoesOnToWithdraw() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            MyProfitActivity activity = open(api,
                    "{\"tixian_gold\":500,\"gold\":800,\"rmb\":50,\"can_draw_money\":1}", false);
            assertEquals("500", ((TextView) activity.findViewById(R.id.balance)).getText().toString());
            assertEquals("800", ((TextView) activity.findViewById(R.id.total_profit)).getText().toString());
            assertEquals("¥50.0", ((TextView) activity.findViewById(R.id.balance_money)).getText().toString());
            View submit = activity.findViewById(R.id.submit);
            assertTrue(submit.isEnabled());

            api.ok("wx/jianchabangding-android", "{\"status\":2}");
            submit.performClick();
            Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals("2002", api.lastCall("wx/jianchabangding-android").params.get("beauty_id"));
            assertEquals(WithdrawalsActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unboundAccountIsSentToBindWechat() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            MyProfitActivity activity = open(api,
                    "{\"tixian_gold\":500,\"gold\":800,\"rmb\":50,\"can_draw_money\":1}", false);
            api.ok("wx/jianchabangding-android", "{\"status\":0}").ok("weixin/auth2", "{\"status\":2}");
            activity.findViewById(R.id.submit).performClick();
            Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(WechatBindingActivity.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(1, next.requestCode);
        }
    }

    @Test
    public void firstWithdrawBelowTwentyYuanIsRefusedAndNothingIsAsked() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            MyProfitActivity activity = open(api,
                    "{\"tixian_gold\":100,\"gold\":100,\"rmb\":10,\"can_draw_money\":1}", true);
            activity.findViewById(R.id.submit).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertNull(api.lastCall("wx/jianchabangding-android"));
        }
    }

    @Test
    public void noWithdrawRightHidesTheButton() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            MyProfitActivity activity = open(api,
                    "{\"tixian_gold\":500,\"gold\":800,\"rmb\":50,\"can_draw_money\":0}", false);
            assertEquals(View.GONE, activity.findViewById(R.id.submit).getVisibility());
        }
    }

    @Test
    public void withdrawSendsTheAmountAndARefusalKeepsTheFormOpen() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("weixin/userinfo", "{\"nickname\":\"微信小美\",\"headimgurl\":\"\"}")
                    .fail("wx/hongbaotixian", 0, "超出可提现金额");
            WithdrawalsActivity activity = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
            TextView name = activity.findViewById(R.id.name);
            Screens.await(() -> name.length() > 0);
            assertEquals("微信小美", name.getText().toString());
            EditText amount = activity.findViewById(R.id.edit_amount);
            View submit = activity.findViewById(R.id.submit);
            assertFalse(submit.isEnabled()); // nothing typed yet
            amount.setText("30");
            assertTrue(submit.isEnabled());

            submit.performClick();
            assertFalse(submit.isEnabled());
            Screens.await(() -> "超出可提现金额".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("30", api.lastCall("wx/hongbaotixian").params.get("total_amount"));
            assertEquals("2002", api.lastCall("wx/hongbaotixian").params.get("beauty_id"));
            assertFalse(activity.isFinishing());
            assertTrue(submit.isEnabled());

            api.ok("wx/hongbaotixian", "{}");
            submit.performClick();
            Screens.await(activity::isFinishing);
            assertTrue(activity.isFinishing());
        }
    }
}
