package com.zenvidor.hongyan.android.function.mine.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BeautyMainActivity;
import com.zenvidor.hongyan.android.function.mine.BeautyMineFragment;
import com.zenvidor.hongyan.android.function.mine.MyLevelActivityTest;
import com.zenvidor.hongyan.android.function.mine.view.wheelview.WheelView;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.view.InfoPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Female basic info, opened from her "me" tab: the details it shows, and the measurements it saves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class BeautyBasicInfoActivityTest {

    @Before
    public void loginFemaleUser() throws Exception {
        Screens.initApp();
        Screens.loginFemale("2002");
    }

    /**
     * The female "me" tab (BeautyMineFragment), opened from her main page's tab bar. Waits for her data
     * (user/userinfo).
     */
    public static View openBeautyMineTab(ApiServer api) throws Exception {
        api.ok("userinfo", "{\"beauty_uid\":\"2002\",\"nickname\":\"小美\",\"signature\":\"爱旅行\",\"age\":24,"
                + "\"zodiac_sign\":\"白羊座\",\"height\":165,\"job\":\"模特\",\"province\":\"上海\",\"city\":\"上海\","
                + "\"hobby\":[\"旅行\",\"瑜伽\"],\"waist\":\"60\",\"hip\":\"88\",\"bust\":\"85C\",\"medal\":[],"
                + "\"gift_list_v2\":{\"gift_num_sum\":0,\"gift_list\":[]}}");
        Activity host = Robolectric.buildActivity(BeautyMainActivity.class).setup().get();
        ((ViewGroup) host.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick(); // 我的
        Screens.await(() -> {
            TextView id = host.findViewById(R.id.tv_beauty_id);
            return id != null && "ID:2002".contentEquals(id.getText());
        });
        Screens.takeStarted();
        return host.getWindow().getDecorView();
    }

    @Test
    public void detailsShowAndMeasurementsAreSavedWithTheCupSize() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            BeautyBasicInfoActivity info = MyLevelActivityTest.tap(openBeautyMineTab(api), R.id.rl_detail,
                    BeautyBasicInfoActivity.class);
            assertEquals(info.getString(R.string.str_age, "24") + " 白羊座", text(info, R.id.tv_age));
            assertEquals(info.getString(R.string.str_height, "165"), text(info, R.id.tv_height));
            assertEquals("模特", text(info, R.id.tv_job));
            assertEquals("上海", text(info, R.id.tv_city));
            assertEquals("旅行 瑜伽 ", text(info, R.id.tv_interest));
            assertEquals("60-88-85C", text(info, R.id.tv_sanwei));

            info.findViewById(R.id.rl_sanwei).performClick();
            Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
            SanWeiInfoActivity sanwei = Robolectric.buildActivity(SanWeiInfoActivity.class, asked).setup().get();
            assertEquals("60", text(sanwei, R.id.et_waist));
            assertEquals("85", text(sanwei, R.id.et_bust));
            assertEquals("C", text(sanwei, R.id.tv_unit_bust));
            api.ok("updateinfo", "{}");
            ((EditText) sanwei.findViewById(R.id.et_hip)).setText("90");
            sanwei.findViewById(R.id.tv_unit_bust).performClick();
            InfoPickerDialog cups = (InfoPickerDialog) ShadowDialog.getLatestDialog();
            WheelView wheel = cups.findViewById(R.id.common);
            wheel.setCurrentItem(3); // she turns the wheel from C to D
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 2, 3);
            cups.findViewById(R.id.tv_ok).performClick();
            assertEquals("D", text(sanwei, R.id.tv_unit_bust));
            sanwei.findViewById(R.id.menu_save).performClick();
            Screens.await(sanwei::isFinishing);
            ApiServer.Call call = api.lastCall("updateinfo");
            assertEquals("60", call.params.get("waist"));
            assertEquals("90", call.params.get("hip"));
            assertEquals("85D", call.params.get("bust"));

            shadowOf(info).receiveResult(asked, Activity.RESULT_OK, shadowOf(sanwei).getResultIntent());
            assertEquals("60-90-85D", text(info, R.id.tv_sanwei));
        }
    }

    @Test
    public void measurementsOutOfRangeAreRefusedWithoutARequest() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            BeautyBasicInfoActivity info = MyLevelActivityTest.tap(openBeautyMineTab(api), R.id.rl_detail,
                    BeautyBasicInfoActivity.class);
            info.findViewById(R.id.rl_sanwei).performClick();
            SanWeiInfoActivity sanwei = Robolectric.buildActivity(SanWeiInfoActivity.class,
                    shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
            ((EditText) sanwei.findViewById(R.id.et_waist)).setText("30");
            sanwei.findViewById(R.id.menu_save).performClick();
            assertEquals(sanwei.getString(R.string.tips_whb_illegal), ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("updateinfo"));
        }
    }

    @Test
    public void aFailedLoadOfHerMeTabOffersRetry() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            BeautyMainActivity host = Robolectric.buildActivity(BeautyMainActivity.class).setup().get();
            ((ViewGroup) host.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick(); // 我的
            View[] retry = new View[1];
            Screens.await(() -> {
                for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
                    if (f instanceof BeautyMineFragment && f.getView() != null) {
                        retry[0] = f.getView().findViewById(R.id.iv_no_network_refresh);
                    }
                }
                return retry[0] != null && retry[0].isShown();
            });
            assertTrue("her me tab offers no retry", retry[0] != null && retry[0].isShown());
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
