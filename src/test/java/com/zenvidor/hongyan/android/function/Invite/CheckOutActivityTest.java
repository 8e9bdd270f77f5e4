package com.zenvidor.hongyan.android.function.Invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.testing.ApiServer;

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

/** Cashing out an invite reward: to WeChat (after the account check) or as coins, never above what is available. */
@RunWith(RobolectricTestRunner.class)
public class CheckOutActivityTest {

    private Application app;

    @Before
    public void loginMaleUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AccountManager.getInstance().saveUserInfo(new JSONObject("{\"uid\":\"1001\",\"tokens\":\"t1001\","
                + "\"nickname\":\"老王\",\"header\":\"\",\"u_ext\":{\"biankuang\":{},\"weideng\":{}}}"));
        AccountManager.getInstance().setLogin(true);
        com.zenvidor.hongyan.android.utils.image.ImageLoader.getInstance().init(app, R.drawable.default_header,
                1 << 20, app.getCacheDir() + "/images");
    }

    private CheckOutActivity open(float money) {
        Intent intent = new Intent(app, CheckOutActivity.class).putExtra("ava_money", money);
        return Robolectric.buildActivity(CheckOutActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T fragment(CheckOutActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void withdrawWithinTheRewardChecksTheAccountThenSendsTheMoney() throws Exception {
        try (ApiServer api = new ApiServer()) {
            api.ok("user/has_mp", "{\"is_apply\":1}").ok("mini/withdrawmoney", "{}");
            CheckOutActivity activity = open(50f);
            assertEquals("可提现金额：50.0元", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
            WithdrawFragment withdraw = fragment(activity, WithdrawFragment.class);
            withdraw.getView().findViewById(R.id.btn_30).performClick();
            AlertDialog confirm = latestAlert();
            assertEquals("确定提现30元吗？", shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ApiServer.await(activity::isFinishing);
            assertTrue(api.lastCall("user/has_mp") != null);
            assertEquals("30", api.lastCall("mini/withdrawmoney").params.get("money"));
            assertEquals(app.getString(R.string.with_draw_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withdrawAboveTheRewardIsRefusedWithoutAsking() throws Exception {
        try (ApiServer api = new ApiServer()) {
            CheckOutActivity activity = open(50f);
            fragment(activity, WithdrawFragment.class).getView().findViewById(R.id.btn_100).performClick();
            assertEquals(app.getString(R.string.draw_no_enough), shadowOf(latestAlert()).getMessage().toString());
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertNull(api.lastCall("user/has_mp"));
        }
    }

    @Test
    public void accountNotInTheActivityGetsTheInviteCodeAndNoMoney() throws Exception {
        try (ApiServer api = new ApiServer()) {
            api.ok("user/has_mp", "{\"is_apply\":0,\"code\":\"HY123\"}");
            CheckOutActivity activity = open(50f);
            fragment(activity, WithdrawFragment.class).getView().findViewById(R.id.btn_10).performClick();
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ApiServer.await(() -> latestAlert().getButton(DialogInterface.BUTTON_POSITIVE) != null
                    && app.getString(R.string.copy).contentEquals(
                            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            assertEquals("HY123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertNull(api.lastCall("mini/withdrawmoney"));
        }
    }

    @Test
    public void rewardExchangesForTenCoinsPerYuanUpToTheReward() throws Exception {
        try (ApiServer api = new ApiServer()) {
            api.ok("mini/exchangegold", "{}");
            CheckOutActivity activity = open(50f);
            ExchangeFragment exchange = fragment(activity, ExchangeFragment.class);
            exchange.getView().findViewById(R.id.btn_1000).performClick();
            assertEquals(app.getString(R.string.changes_no_enough), shadowOf(latestAlert()).getMessage().toString());

            exchange.getView().findViewById(R.id.btn_500).performClick();
            AlertDialog confirm = latestAlert();
            assertEquals("确定兑换500红颜币吗？", shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ApiServer.await(activity::isFinishing);
            assertEquals("500", api.lastCall("mini/exchangegold").params.get("gold"));
            assertEquals(app.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
        }
    }
}
