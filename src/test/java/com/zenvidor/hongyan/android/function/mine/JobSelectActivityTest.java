package com.zenvidor.hongyan.android.function.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.editinfo.EditinfoActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Choosing a job from the profile editor: the server's list (its first entry dropped), the saved index, the row. */
@RunWith(RobolectricTestRunner.class)
public class JobSelectActivityTest {

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    private Intent started;

    private JobSelectActivity openFromEditor(ApiServer api, EditinfoActivity[] editor) throws Exception {
        api.ok("cfg/jobs", "{\"list\":[\"不限\",\"教师\",\"医生\",\"律师\"]}");
        View page = MyLevelActivityTest.openMineTab(api, MyLevelActivityTest.user(3, 120, 500, 5, "你好"));
        editor[0] = MyLevelActivityTest.tap(page, R.id.btn_edit_info, EditinfoActivity.class);
        editor[0].findViewById(R.id.rl_job).performClick();
        started = shadowOf(editor[0]).getNextStartedActivityForResult().intent;
        JobSelectActivity jobs = Robolectric.buildActivity(JobSelectActivity.class, started).setup().get();
        GridView grid = jobs.findViewById(R.id.job_gridview);
        Screens.await(() -> grid.getAdapter() != null);
        return jobs;
    }

    private static void choose(JobSelectActivity jobs, int position) {
        GridView grid = jobs.findViewById(R.id.job_gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void chosenJobIsSavedByItsNumberAndShownInTheEditor() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            EditinfoActivity[] editor = new EditinfoActivity[1];
            JobSelectActivity jobs = openFromEditor(api, editor);
            GridView grid = jobs.findViewById(R.id.job_gridview);
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals("user", api.lastCall("cfg/jobs").params.get("type"));
            assertFalse(jobs.findViewById(R.id.menu_save).isEnabled());

            api.ok("updateuser", "{}");
            choose(jobs, 2);
            assertTrue(jobs.findViewById(R.id.menu_save).isEnabled());
            jobs.findViewById(R.id.menu_save).performClick();
            Screens.await(jobs::isFinishing);
            assertEquals("3", api.lastCall("updateuser").params.get("job"));
            ShadowActivity shadow = shadowOf(jobs);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            assertEquals("律师", shadow.getResultIntent().getStringExtra("job"));

            shadowOf(editor[0]).receiveResult(started, Activity.RESULT_OK, shadow.getResultIntent());
            assertEquals("律师", ((TextView) editor[0].findViewById(R.id.tv_job)).getText().toString());
        }
    }

    @Test
    public void refusedSaveShowsTheServerMessageAndStays() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            JobSelectActivity jobs = openFromEditor(api, new EditinfoActivity[1]);
            api.fail("updateuser", 0, "职业修改太频繁");
            choose(jobs, 0);
            jobs.findViewById(R.id.menu_save).performClick();
            Screens.await(() -> "职业修改太频繁".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("职业修改太频繁", ShadowToast.getTextOfLatestToast());
            assertEquals("1", api.lastCall("updateuser").params.get("job"));
            assertFalse(jobs.isFinishing());
        }
    }
}
