package com.zenvidor.hongyan.android.function.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.setting.SettingActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings → feedback: the focused field gives up its hint, an empty submit is refused, a text is sent. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackTest {

    @Test
    public void focusedTypedFeedbackIsSentAndAnEmptyOneRefused() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("postfeedback", "{}");
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.ly_feedback).performClick();
            Intent started = shadowOf(setting).getNextStartedActivity();
            UserFeedbackActivity page = Robolectric.buildActivity(UserFeedbackActivity.class, started).setup().get();
            EditText input = page.findViewById(R.id.et_user_callback);
            String hint = page.getString(R.string.hint_feedback);
            assertEquals(hint, input.getHint().toString());

            page.findViewById(R.id.menu_complete).performClick();
            assertEquals(page.getString(R.string.msg_input_feedback), ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("postfeedback"));

            input.requestFocus();
            assertEquals("", input.getHint().toString());
            input.setText("希望增加夜间模式");
            input.clearFocus();
            assertEquals(hint, input.getHint().toString());
            page.findViewById(R.id.menu_complete).performClick();
            Screens.await(() -> page.isFinishing());
            assertEquals("希望增加夜间模式", api.lastCall("postfeedback").params.get("content"));
            assertTrue(page.isFinishing());
            assertEquals(page.getString(R.string.msg_feedback_success), ShadowToast.getTextOfLatestToast());
        }
    }
}
