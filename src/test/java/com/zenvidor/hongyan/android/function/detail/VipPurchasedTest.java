package com.zenvidor.hongyan.android.function.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.view.CustomAdaptiveHGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A VIP bought while a beauty's page is open unlocks her whole album there (the purchase's event reaches the page). */
@RunWith(RobolectricTestRunner.class)
public class VipPurchasedTest {

    @Test
    public void buyingVipExpandsTheOpenAlbum() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        StringBuilder photos = new StringBuilder();
        for (int i = 1; i <= 26; i++) {
            photos.append(i > 1 ? "," : "").append("{\"type\":0,\"id\":").append(i)
                    .append(",\"src\":{\"source\":\"http://p/").append(i).append(".jpg\"}}");
        }
        try (ApiServer api = ApiServer.start()) {
            api.ok("beautyspacebeautyinfo", "{\"beauty_uid\":\"2002\",\"nickname\":\"小美\",\"attention\":0}")
                    .ok("beautyspacehoneytop", "{\"count\":0,\"list\":[]}")
                    .ok("beautyspacephotoV2", "{\"page\":{\"last_page\":1,\"list\":[" + photos + "]}}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GirlDetailActivity.class)
                    .putExtra("girl_detail_id", "2002");
            GirlDetailActivity page = Robolectric.buildActivity(GirlDetailActivity.class, intent).setup().get();
            CustomAdaptiveHGridView album = page.findViewById(R.id.gv_album);
            Screens.await(() -> album.getAdapter().getCount() == 24);
            assertEquals(24, album.getAdapter().getCount());

            // what each pay helper does once the VIP order is paid
            AccountManager.getInstance().onFirstLogin();
            Screens.await(() -> album.getAdapter().getCount() == 26);
            assertEquals(26, album.getAdapter().getCount());
            assertEquals(page.getString(R.string.title_album_up),
                    ((TextView) page.findViewById(R.id.tv_handle_album)).getText().toString());
        }
    }
}
