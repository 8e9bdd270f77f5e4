package com.zenvidor.hongyan.android.function.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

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
    public void uploadedAvatarReplacesTheDefaultAndTheProfileIsSent() throws Exception {
        Screens.freshAccounts().saveUserInfo(new JSONObject(Screens.maleLogin("4004").replace("h.jpg", "default_header_user.png")
                .replace("\"svip\"", "\"birthday\":\"662659200\",\"city\":\"杭州\",\"svip\"")));
        try (ApiServer api = ApiServer.start()) {
            api.ok("qiniu/headeruptoken", "{\"token\":\"up-1\",\"key\":\"avatar/4004.jpg\"}").ok("perfectuserinfo", "{}");
            RegisterInfoActivity activity = Robolectric.buildActivity(RegisterInfoActivity.class).setup().get();
            // album pick, then the crop writes its output and the page uploads it
            File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(picked)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            activity.onActivityResult(10001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
            try (FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra("output")).getPath())) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            String uploaded = RuntimeEnvironment.getApplication().getString(R.string.str_upload_success);
            Screens.await(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()));
            activity.findViewById(R.id.btn_register_next).performClick();

            assertNotNull(Screens.awaitStarted(MainActivity.class));
            assertNotNull(api.lastCall("perfectuserinfo"));
            assertTrue(AccountManager.getInstance().getAccountInfo().getHeader().endsWith("avatar_4004.jpg"));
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
