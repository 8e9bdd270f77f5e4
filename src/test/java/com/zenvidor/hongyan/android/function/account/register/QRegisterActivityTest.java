package com.zenvidor.hongyan.android.function.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.mine.joinhongyan.JoinHongyanActivity;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

/** Quick registration (male): random nickname, csrf, register, IM connect, main screen. */
@RunWith(RobolectricTestRunner.class)
public class QRegisterActivityTest {

    @Before
    public void init() throws Exception {
        Screens.initApp();
        RongIMClient.getInstance().logout();
        Screens.freshAccounts();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static long count(ApiServer api, String path) {
        return api.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    /** Opens the page with the server's random nickname filled in. */
    private QRegisterActivity open(ApiServer api) throws Exception {
        api.ok("randnickname", "{\"nickname\":[\"快乐的风\"]}");
        QRegisterActivity activity = Robolectric.buildActivity(QRegisterActivity.class).setup().get();
        EditText nickname = activity.findViewById(R.id.et_register_input_nickname);
        Screens.await(() -> nickname.getText().length() > 0);
        assertEquals("快乐的风", nickname.getText().toString());
        Screens.takeStarted();
        return activity;
    }

    /** What the birthday and city pickers leave in their fields. */
    private static void pick(QRegisterActivity activity, String birthday, String city) {
        ((TextView) activity.findViewById(R.id.birthday_tv)).setText(birthday);
        ((TextView) activity.findViewById(R.id.address_tv)).setText(city);
    }

    @Test
    public void registrationSavesAccountConnectsImAndOpensMain() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            QRegisterActivity activity = open(api);
            pick(activity, "1995-05-05", "广东-深圳");
            api.ok("csrf", "{\"csrf\":\"c1\"}").ok("register_withcsrf", Screens.maleLogin("3003"));
            ((EditText) activity.findViewById(R.id.et_register_input_invitecode)).setText("INV9");
            activity.findViewById(R.id.btn_register_next).performClick();

            assertNotNull(Screens.awaitStarted(MainActivity.class));
            ApiServer.Call register = api.lastCall("register_withcsrf");
            assertEquals("快乐的风", register.params.get("nickname"));
            assertEquals("1995-05-05", register.params.get("birthday"));
            assertEquals("广东-深圳", register.params.get("city"));
            assertEquals("INV9", register.params.get("invite_code"));
            assertEquals("register", api.lastCall("csrf").params.get("use"));
            assertTrue(AccountManager.getInstance().isLogin());
            assertEquals("3003", RongIMClient.getInstance().getCurrentUserId());
            PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
            assertEquals("3003", prefs.getString("phone", ""));
            assertEquals(6, prefs.getString("password", "").length());
        }
    }

    @Test
    public void missingNicknameOrBirthdayIsRejectedBeforeAnyRequest() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            QRegisterActivity activity = open(api);
            activity.findViewById(R.id.btn_register_next).performClick();
            assertEquals(string(R.string.tips_select_birthday), ShadowToast.getTextOfLatestToast());

            pick(activity, "1995-05-05", "广东-深圳");
            ((EditText) activity.findViewById(R.id.et_register_input_nickname)).setText("  ");
            activity.findViewById(R.id.btn_register_next).performClick();
            assertEquals(string(R.string.tips_input_nickname), ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("csrf"));
        }
    }

    @Test
    public void expiredCsrfIsFetchedAgainAtMostTwice() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            QRegisterActivity activity = open(api);
            pick(activity, "1995-05-05", "广东-深圳");
            api.ok("csrf", "{\"csrf\":\"c1\"}").fail("register_withcsrf", 0, "csrftimeout");
            activity.findViewById(R.id.btn_register_next).performClick();
            Screens.await(() -> "csrftimeout".equals(ShadowToast.getTextOfLatestToast()));

            assertEquals("csrftimeout", ShadowToast.getTextOfLatestToast());
            assertEquals(3, count(api, "csrf"));
            assertEquals(3, count(api, "register_withcsrf"));
            assertEquals(android.view.View.GONE, activity.findViewById(R.id.loadding_rl).getVisibility());
            assertTrue(!AccountManager.getInstance().isLogin());
        }
    }

    @Test
    public void choosingFemaleLeadsToTheHostApplication() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            QRegisterActivity activity = open(api);
            ((TextView) activity.findViewById(R.id.tv_gender)).setText(string(R.string.female));
            activity.findViewById(R.id.btn_register_next).performClick();

            assertNotNull(Screens.awaitStarted(JoinHongyanActivity.class));
            assertNull(api.lastCall("csrf"));
        }
    }
}
