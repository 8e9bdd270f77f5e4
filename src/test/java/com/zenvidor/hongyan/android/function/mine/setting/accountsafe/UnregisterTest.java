package com.zenvidor.hongyan.android.function.mine.setting.accountsafe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.view.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Account security → unregister: the page says what it does, and applying asks for confirmation. */
@RunWith(RobolectricTestRunner.class)
public class UnregisterTest {

    @Test
    public void labelledPageAsksBeforeUnregistering() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("useraccountbindstatus", "{\"mobile\":1,\"weixin\":0,\"qq\":0}");
            AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
            Screens.await(() -> api.lastCall("useraccountbindstatus") != null);
            Screens.await(() -> {
                safe.findViewById(R.id.rlUnregister).performClick();
                return shadowOf(safe).peekNextStartedActivity() != null;
            });
            Intent started = shadowOf(safe).getNextStartedActivity();
            UnregisterAccountActivity page = Robolectric.buildActivity(UnregisterAccountActivity.class, started).setup().get();
            assertTrue(AppStart.texts(page).containsAll(Arrays.asList(page.getString(R.string.unregister_desc),
                    page.getString(R.string.unregister_cancel), page.getString(R.string.unregister_apply))));
            page.findViewById(R.id.tvConfirm).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
