package com.zenvidor.hongyan.android.function.mine.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing the nickname, opened from the female "avatar and nickname" page. */
@RunWith(RobolectricTestRunner.class)
public class NicknameActivityTest {

    private EditAvatarNicknameActivity profile;
    private Intent started;

    @Before
    public void init() throws Exception {
        Screens.initApp();
        Screens.loginFemale("2002");
        GirlBean girl = new GirlBean();
        girl.setNickname("小美");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAvatarNicknameActivity.class);
        intent.putExtra("girlBean", girl);
        profile = Robolectric.buildActivity(EditAvatarNicknameActivity.class, intent).setup().get();
    }

    private NicknameActivity open() throws Exception {
        Screens.takeStarted();
        profile.findViewById(R.id.ly_nickname).performClick();
        started = Screens.awaitStarted(NicknameActivity.class);
        assertEquals("小美", started.getStringExtra("nickname"));
        return Robolectric.buildActivity(NicknameActivity.class, started).setup().get();
    }

    @Test
    public void newNicknameIsSavedAndShownOnTheProfilePage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("updateinfo", "{}");
            NicknameActivity activity = open();
            ((EditText) activity.findViewById(R.id.et_nickname)).setText("小雪");
            activity.findViewById(R.id.menu_save).performClick();
            Screens.await(activity::isFinishing);

            assertEquals("小雪", api.lastCall("updateinfo").params.get("nickname"));
            assertEquals("小雪", AccountManager.getInstance().getAccountInfo().getNickname());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            shadowOf(profile).receiveResult(started, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
            assertEquals("小雪", ((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString());
        }
    }

    @Test
    public void nicknameWithAnEmojiIsSent() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("updateinfo", "{}");
            NicknameActivity activity = open();
            ((EditText) activity.findViewById(R.id.et_nickname)).setText("小雪\uD83C\uDF38");
            activity.findViewById(R.id.menu_save).performClick();
            Screens.await(activity::isFinishing);
            assertEquals("小雪\uD83C\uDF38", api.lastCall("updateinfo").params.get("nickname"));
        }
    }

    @Test
    public void blankNicknameIsRejectedWithoutRequest() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            NicknameActivity activity = open();
            ((EditText) activity.findViewById(R.id.et_nickname)).setText("  ");
            activity.findViewById(R.id.menu_save).performClick();

            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_editnickname),
                    ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("updateinfo"));
        }
    }
}
