package com.zenvidor.hongyan.android.function.Invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** Cashing out an invite reward: to WeChat (after the account check) or as coins, never above what is available. */
@RunWith(RobolectricTestRunner.class)
public class CheckOutActivityTest {

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    /** The cash-out page as the invite page's cash-out tap opens it, with 50 yuan available. */
    private static CheckOutActivity openFromInvitePage(ApiServer api) throws Exception {
        return checkOutFromInvitePage(api).get();
    }

    private static ActivityController<CheckOutActivity> checkOutFromInvitePage(ApiServer api) throws Exception {
        InviteDetailActivity page = InviteDetailActivityTest.open(api, 50, "[]");
        page.findViewById(R.id.tv_draw).performClick();
        return Robolectric.buildActivity(CheckOutActivity.class, Screens.awaitStarted(CheckOutActivity.class)).setup();
    }

    /** Runs the main looper, a task at a time, until the app has handled the answer to path (and no further). */
    private static void awaitAnswer(String path) throws InterruptedException {
        AtomicBoolean handled = new AtomicBoolean();
        sfApplication.getRequestQueue().addRequestFinishedListener(
                request -> handled.compareAndSet(false, request.getUrl().contains(path)));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; !handled.get() && System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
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
        try (ApiServer api = ApiServer.start()) {
            CheckOutActivity activity = openFromInvitePage(api);
            assertEquals("老王", ((TextView) activity.findViewById(R.id.tv_user)).getText().toString());
            assertEquals("可提现金额：50.0元", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
            WithdrawFragment withdraw = fragment(activity, WithdrawFragment.class);

            withdraw.getView().findViewById(R.id.btn_100).performClick();
            assertEquals(activity.getString(R.string.draw_no_enough), shadowOf(latestAlert()).getMessage().toString());

            api.ok("user/has_mp", "{\"is_apply\":1}").ok("mini/withdrawmoney", "{}");
            withdraw.getView().findViewById(R.id.btn_30).performClick();
            AlertDialog confirm = latestAlert();
            assertEquals("确定提现30元吗？", shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.await(activity::isFinishing);
            assertNotNull(api.lastCall("user/has_mp"));
            assertEquals("30", api.lastCall("mini/withdrawmoney").params.get("money"));
            assertEquals(activity.getString(R.string.with_draw_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void accountNotInTheActivityGetsTheInviteCodeAndNoMoney() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            CheckOutActivity activity = openFromInvitePage(api);
            api.ok("user/has_mp", "{\"is_apply\":0,\"code\":\"HY123\"}");
            fragment(activity, WithdrawFragment.class).getView().findViewById(R.id.btn_10).performClick();
            AlertDialog confirm = latestAlert();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String copy = activity.getString(R.string.copy);
            Screens.await(() -> copy.contentEquals(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("HY123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertNull(api.lastCall("mini/withdrawmoney"));
        }
    }

    @Test
    public void rewardExchangesForTenCoinsPerYuanUpToTheReward() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            CheckOutActivity activity = openFromInvitePage(api);
            ExchangeFragment exchange = fragment(activity, ExchangeFragment.class);
            exchange.getView().findViewById(R.id.btn_1000).performClick();
            assertEquals(activity.getString(R.string.changes_no_enough), shadowOf(latestAlert()).getMessage().toString());

            api.ok("mini/exchangegold", "{}");
            exchange.getView().findViewById(R.id.btn_500).performClick();
            AlertDialog confirm = latestAlert();
            assertEquals("确定兑换500红颜币吗？", shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.await(activity::isFinishing);
            assertEquals("500", api.lastCall("mini/exchangegold").params.get("gold"));
            assertEquals(activity.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void leavingBeforeTheExchangeIsAnsweredClosesQuietly() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ActivityController<CheckOutActivity> page = checkOutFromInvitePage(api);
            api.ok("mini/exchangegold", "{}");
            // a slow network: the exchange is still waiting when the page is left
            sfApplication.getRequestQueue().stop();
            fragment(page.get(), ExchangeFragment.class).getView().findViewById(R.id.btn_100).performClick();
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            page.get().onBackPressed();
            page.pause().stop().destroy();
            sfApplication.getRequestQueue().start();
            awaitAnswer("mini/exchangegold");
            assertEquals("100", api.lastCall("mini/exchangegold").params.get("gold"));
        }
    }

    @Test
    public void leavingBeforeTheWithdrawalIsAnsweredClosesQuietly() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ActivityController<CheckOutActivity> page = checkOutFromInvitePage(api);
            api.ok("user/has_mp", "{\"is_apply\":1}").ok("mini/withdrawmoney", "{}");
            fragment(page.get(), WithdrawFragment.class).getView().findViewById(R.id.btn_10).performClick();
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitAnswer("user/has_mp");
            // a slow network: the withdrawal sent after the account check is answered once the page is left
            sfApplication.getRequestQueue().stop();
            page.get().onBackPressed();
            page.pause().stop().destroy();
            sfApplication.getRequestQueue().start();
            awaitAnswer("mini/withdrawmoney");
            assertEquals("10", api.lastCall("mini/withdrawmoney").params.get("money"));
        }
    }
}
