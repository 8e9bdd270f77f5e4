package com.zenvidor.hongyan.android.function.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.contributionrank.ContributionRankActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The family page's "rank" tap opens the family's contribution ranking in place of the page. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRankTest {

    @Test
    public void rankTapOpensTheFamilyContributionRanking() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        Field instance = FamilyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try (ApiServer api = ApiServer.start()) {
            api.ok("family/emblem", "{\"family_id\":9,\"chat_room_id\":\"77\",\"family_name\":\"红颜会\","
                    + "\"family_price\":100,\"family_level\":3,\"family_member_count\":12,\"wearable_emblem_count\":0,"
                    + "\"is_member\":0,\"is_wore\":0,\"missions\":[]}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyActivity.class)
                    .putExtra("familyId", 9).putExtra("chatRoomId", "77");
            ActivityController<FamilyActivity> controller = Robolectric.buildActivity(FamilyActivity.class, intent).setup();
            FamilyActivity page = controller.get();
            Screens.await(() -> "红颜会".equals(((TextView) page.findViewById(R.id.tv_family_level)).getText().toString()));
            Screens.takeStarted();

            assertEquals(page.getString(R.string.tab_ranking), ((TextView) page.findViewById(R.id.tv_rank)).getText().toString());
            page.findViewById(R.id.tv_rank).performClick();
            Intent rank = Screens.awaitStarted(ContributionRankActivity.class);
            assertEquals("77", rank.getStringExtra("roomId"));
            assertTrue(rank.getBooleanExtra("isToFamily", false));
            assertTrue(page.isFinishing());
            controller.pause().stop().destroy();
        }
    }
}
