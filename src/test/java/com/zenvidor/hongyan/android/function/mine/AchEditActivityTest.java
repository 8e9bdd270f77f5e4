package com.zenvidor.hongyan.android.function.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.editinfo.EditinfoActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing the achievements from the profile editor: the text sent to updateuser; a blank one is refused. */
@RunWith(RobolectricTestRunner.class)
public class AchEditActivityTest {

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    private static AchEditActivity open(ApiServer api) throws Exception {
        EditinfoActivity edit = MyLevelActivityTest.tap(MyLevelActivityTest.openMineTab(api,
                MyLevelActivityTest.user(3, 120, 500, 5, "你好")), R.id.btn_edit_info, EditinfoActivity.class);
        return MyLevelActivityTest.tap(edit.getWindow().getDecorView(), R.id.rl_mine_ach, AchEditActivity.class);
    }

    @Test
    public void achievementsAreSentAndHandedBack() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            AchEditActivity ach = open(api);
            EditText field = ach.findViewById(R.id.et_ach);
            assertEquals("开了两家店", field.getText().toString());
            assertEquals("5/50", ((TextView) ach.findViewById(R.id.tv_textnum)).getText().toString());

            api.ok("updateuser", "{}");
            field.setText(" 拿过马拉松冠军");
            ach.findViewById(R.id.menu_save).performClick();
            Screens.await(ach::isFinishing);
            assertEquals("拿过马拉松冠军", api.lastCall("updateuser").params.get("chengjiu"));
            assertEquals(Activity.RESULT_OK, shadowOf(ach).getResultCode());
            assertEquals("拿过马拉松冠军", shadowOf(ach).getResultIntent().getStringExtra("chengjiu"));
        }
    }

    @Test
    public void blankAchievementsAreRefusedWithoutARequest() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            AchEditActivity ach = open(api);
            ((EditText) ach.findViewById(R.id.et_ach)).setText("  ");
            assertFalse(ach.findViewById(R.id.menu_save).isEnabled());
            ach.findViewById(R.id.menu_save).performClick();
            assertEquals(ach.getString(R.string.tips_editnickname), ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("updateuser"));
            assertFalse(ach.isFinishing());
        }
    }
}
