package com.zenvidor.hongyan.android.function.mine.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.JobSelectActivity;
import com.zenvidor.hongyan.android.function.mine.MyLevelActivityTest;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.view.InfoPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The male profile editor, opened from the me tab: each row shows what the user's data says, unset ones say so. */
@RunWith(RobolectricTestRunner.class)
public class EditinfoActivityTest {

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    private static String text(EditinfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheProfileAndTheJobRowAsksForAJob() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("cfg/incomes", "{\"list\":[\"不限\",\"5千以下\",\"1-2万\"]}");
            View page = MyLevelActivityTest.openMineTab(api, MyLevelActivityTest.user(3, 120, 500, 5, "你好"));
            EditinfoActivity edit = MyLevelActivityTest.tap(page, R.id.btn_edit_info, EditinfoActivity.class);
            assertEquals("老王", text(edit, R.id.tv_nickname));
            assertEquals(edit.getString(R.string.str_age, "28"), text(edit, R.id.tv_age));
            assertEquals("狮子座", text(edit, R.id.tv_star));
            assertEquals(edit.getString(R.string.str_nosetting), text(edit, R.id.tv_height));
            assertEquals(edit.getString(R.string.str_nosetting), text(edit, R.id.tv_job));
            assertEquals("杭州", text(edit, R.id.tv_city));
            assertEquals("1-2万", text(edit, R.id.tv_income));
            assertEquals("你好", text(edit, R.id.tv_signature));
            assertEquals("开了两家店", text(edit, R.id.tv_ach));
            // car verified (1): the status mark shows; identity refused (3): its message shows
            assertEquals(View.GONE, edit.findViewById(R.id.tv_car_auth).getVisibility());
            assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_carauth_status).getVisibility());
            assertEquals("照片不清楚", text(edit, R.id.tv_identity));
            // the refused photo (verify_status 2) is left out: one photo and the add button
            assertEquals(2, ((LinearLayout) edit.findViewById(R.id.ll_mine_photo)).getChildCount());
            LinearLayout liked = edit.findViewById(R.id.ll_container_oppsex_tag);
            assertEquals(2, liked.getChildCount());
            assertEquals("爱笑", ((TextView) liked.getChildAt(1)).getText().toString());
            LinearLayout topics = edit.findViewById(R.id.ll_container_topic_tag);
            assertEquals(edit.getString(R.string.tips_add_topic_good_at), ((TextView) topics.getChildAt(0)).getText().toString());

            edit.findViewById(R.id.rl_job).performClick();
            ShadowActivity.IntentForResult job = shadowOf(edit).getNextStartedActivityForResult();
            assertEquals(JobSelectActivity.class.getName(), job.intent.getComponent().getClassName());
            assertEquals(202, job.requestCode);
            assertFalse(job.intent.hasExtra("user_job"));
        }
    }

    @Test
    public void incomeWithNoValueSavesTheOptionTheWheelShows() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("cfg/incomes", "{\"list\":[\"不限\",\"5千以下\",\"5千-1万\",\"1-2万\",\"2万以上\"]}");
            api.ok("updateuser", "{}");
            View page = MyLevelActivityTest.openMineTab(api, MyLevelActivityTest.user(3, 120, 500, 5, "你好").replace("1-2万", ""));
            EditinfoActivity edit = MyLevelActivityTest.tap(page, R.id.btn_edit_info, EditinfoActivity.class);
            // the row does nothing until the income list, asked for when the page opens, has arrived
            Screens.await(() -> {
                edit.findViewById(R.id.rl_income).performClick();
                return ShadowDialog.getLatestDialog() instanceof InfoPickerDialog;
            });
            ((InfoPickerDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_ok).performClick();
            Screens.await(() -> api.lastCall("updateuser") != null);
            // the list's first entry is dropped, so the wheel's item 3 is the fourth income, sent one-based
            assertEquals("4", api.lastCall("updateuser").params.get("income"));
            Screens.await(() -> "2万以上".equals(text(edit, R.id.tv_income)));
            assertEquals("2万以上", text(edit, R.id.tv_income));
        }
    }

    @Test
    public void ageIsNotRaisedBeforeTheBirthday() throws Exception {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_MONTH, 3); // the 30th birthday is three days away
        String birthday = new SimpleDateFormat("yyyy-MM-dd").format(birth.getTime());
        try (ApiServer api = ApiServer.start()) {
            api.ok("updateuser", "{}");
            View page = MyLevelActivityTest.openMineTab(api, MyLevelActivityTest.user(3, 120, 500, 5, "你好")
                    .replace("\"age\":\"28\"", "\"age\":\"28\",\"birthday\":\"" + birthday + "\""));
            EditinfoActivity edit = MyLevelActivityTest.tap(page, R.id.btn_edit_info, EditinfoActivity.class);
            edit.findViewById(R.id.rl_age).performClick();
            ((InfoPickerDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_ok).performClick();
            Screens.await(() -> api.lastCall("updateuser") != null);
            Screens.await(() -> !edit.getString(R.string.str_age, "28").equals(text(edit, R.id.tv_age)));
            assertEquals(edit.getString(R.string.str_age, "29"), text(edit, R.id.tv_age));
        }
    }
}
