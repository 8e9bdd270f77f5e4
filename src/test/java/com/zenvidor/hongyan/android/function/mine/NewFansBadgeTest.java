package com.zenvidor.hongyan.android.function.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.mine.message.NewFansNumMessage;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.view.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;

/** A new fan arriving over the IM shows on the open me page's fans badge at once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class NewFansBadgeTest {

    private static BadgeView badge(MainActivity main) {
        ViewGroup fans = main.findViewById(R.id.rl_fans);
        for (int i = 0; i < fans.getChildCount(); i++) {
            if (fans.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) fans.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void newFanMessageShowsOnTheFansBadge() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 4);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            RongIMClient.connect("1001", null);
            Screens.await(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
            assertNull(badge(main));

            RongIMClient.getInstance().receiveMessage("2002", new NewFansNumMessage("{\"num\":1}".getBytes("UTF-8")));
            Screens.await(() -> badge(main) != null && badge(main).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, badge(main).getVisibility());
            assertEquals("1", badge(main).getText().toString());
        }
    }
}
