package com.zenvidor.hongyan.android.function.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.editinfo.BeautyBasicInfoActivity;
import com.zenvidor.hongyan.android.function.mine.editinfo.BeautyBasicInfoActivityTest;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** Interests, from the female basic info: her hobbies start selected, a changed choice is saved and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class InterestSelectActivityTest {

    @Test
    public void changedHobbiesAreSavedByIndexAndShownInBasicInfo() throws Exception {
        Screens.initApp();
        Screens.loginFemale("2002");
        try (ApiServer api = ApiServer.start()) {
            api.ok("user_hobby", "{\"list\":[\"音乐\",\"旅行\",\"电影\",\"瑜伽\"]}");
            BeautyBasicInfoActivity info = MyLevelActivityTest.tap(BeautyBasicInfoActivityTest.openBeautyMineTab(api),
                    R.id.rl_detail, BeautyBasicInfoActivity.class);
            info.findViewById(R.id.rl_interest).performClick();
            Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
            InterestSelectActivity interests = Robolectric.buildActivity(InterestSelectActivity.class, asked).setup().get();
            TagFlowLayout tags = interests.findViewById(R.id.tag_flowlayout);
            Screens.await(() -> tags.getChildCount() == 4);
            assertEquals(new HashSet<>(Arrays.asList(1, 3)), tags.getSelectedList());

            tags.getChildAt(3).performClick(); // 瑜伽 off: a changed choice can be saved
            assertTrue(interests.findViewById(R.id.menu_save).isEnabled());
            tags.getChildAt(1).performClick(); // 旅行 off too: nothing left to save
            assertFalse(interests.findViewById(R.id.menu_save).isEnabled());
            tags.getChildAt(1).performClick();
            tags.getChildAt(2).performClick();
            assertTrue(interests.findViewById(R.id.menu_save).isEnabled());

            api.ok("updateinfo", "{}");
            interests.findViewById(R.id.menu_save).performClick();
            Screens.await(interests::isFinishing);
            ApiServer.Call call = api.lastCall("updateinfo");
            assertEquals(Arrays.asList("1", "2"), Arrays.asList(call.params.get("hobby[0]"), call.params.get("hobby[1]")));
            shadowOf(info).receiveResult(asked, Activity.RESULT_OK, shadowOf(interests).getResultIntent());
            assertEquals("旅行 电影 ", ((TextView) info.findViewById(R.id.tv_interest)).getText().toString());
        }
    }

    @Test
    public void hobbyAnswerWithoutAListIsReportedAsAnError() throws Exception {
        Screens.initApp();
        Screens.loginFemale("2002");
        try (ApiServer api = ApiServer.start()) {
            api.ok("user_hobby", "{}");
            InterestSelectActivity interests = Robolectric.buildActivity(InterestSelectActivity.class).setup().get();
            Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(interests.getString(R.string.str_json_exception), ShadowToast.getTextOfLatestToast());
        }
    }
}
