package com.zenvidor.hongyan.android.function.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

/** Completing the profile after the legacy phone registration. */
@RunWith(RobolectricTestRunner.class)
public class RegisterInfoActivityTest {

    @Before
    public void init() throws Exception {
        Screens.initApp();
        RongIMClient.getInstance().logout();
        // registered but not yet logged in: the profile comes from the register answer
        Screens.freshAccounts().saveUserInfo(new JSONObject(Screens.maleLogin("4004")
                .replace("\"svip\"", "\"birthday\":\"662659200\",\"city\":\"杭州\",\"svip\"")));
    }

    @Test
    public void completedProfileIsSentThenImConnectsAndMainOpens() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("perfectuserinfo", "{}");
            RegisterInfoActivity activity = Robolectric.buildActivity(RegisterInfoActivity.class).setup().get();
            EditText nickname = activity.findViewById(R.id.edit_register_info_input_user_name);
            assertEquals("老王", nickname.getText().toString());
            nickname.setText("王先生");
            ((EditText) activity.findViewById(R.id.edit_register_info_invite_code)).setText("INV1");
            activity.findViewById(R.id.btn_register_next).performClick();

            assertNotNull(Screens.awaitStarted(MainActivity.class));
            ApiServer.Call call = api.lastCall("perfectuserinfo");
            assertEquals("王先生", call.params.get("nickname"));
            assertEquals("INV1", call.params.get("invite_code"));
            assertEquals("王先生", AccountManager.getInstance().getAccountInfo().getNickname());
            assertEquals("杭州", AccountManager.getInstance().getAccountInfo().getCity());
            assertTrue(AccountManager.getInstance().isLogin());
            assertEquals("4004", RongIMClient.getInstance().getCurrentUserId());
        }
    }

    @Test
    public void serverRefusalKeepsTheUserOnThePage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("perfectuserinfo", 0, "昵称已被占用");
            RegisterInfoActivity activity = Robolectric.buildActivity(RegisterInfoActivity.class).setup().get();
            Screens.takeStarted();
            activity.findViewById(R.id.btn_register_next).performClick();
            Screens.await(() -> "昵称已被占用".equals(ShadowToast.getTextOfLatestToast()));

            assertEquals("昵称已被占用", ShadowToast.getTextOfLatestToast());
            assertNull(Screens.find(Screens.takeStarted(), MainActivity.class));
            assertNull(RongIMClient.getInstance().getCurrentUserId());
        }
    }

    @Test
    public void emptyNicknameIsRejected() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            RegisterInfoActivity activity = Robolectric.buildActivity(RegisterInfoActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.edit_register_info_input_user_name)).setText("");
            activity.findViewById(R.id.btn_register_next).performClick();

            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_input_nickname),
                    ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("perfectuserinfo"));
        }
    }
}
