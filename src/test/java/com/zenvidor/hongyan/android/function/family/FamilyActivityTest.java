package com.zenvidor.hongyan.android.function.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilyActivityTest {

    private static String family(int isMember, int isWore) {
        return "{\"family_id\":9,\"chat_room_id\":\"77\",\"family_name\":\"红颜会\",\"family_price\":100,"
                + "\"family_level\":3,\"family_member_count\":12,\"wearable_emblem_count\":0,"
                + "\"is_member\":" + isMember + ",\"is_wore\":" + isWore + ",\"missions\":[]}";
    }

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        // FamilyManager keeps its requests (and their URLs) for the process: a new one for this test's server
        Field instance = FamilyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private final List<ActivityController<FamilyActivity>> opened = new ArrayList<>();

    /** The page stays subscribed to the app's event bus until destroyed, as in the app. */
    @After
    public void closePages() {
        for (ActivityController<FamilyActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private FamilyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyActivity.class);
        intent.putExtra("familyId", 9);
        intent.putExtra("chatRoomId", "77");
        ActivityController<FamilyActivity> controller = Robolectric.buildActivity(FamilyActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String text(FamilyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void outsiderSeesTheFamilyAndJoinsIt() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("family/emblem", family(0, 0))
                    .ok("family/join", "{\"family_id\":9,\"family_name\":\"红颜会\",\"greet_msg\":\"欢迎\"}");
            FamilyActivity activity = open();
            Screens.await(() -> "红颜会".equals(text(activity, R.id.tv_family_level)));
            assertEquals("9", api.lastCall("family/emblem").params.get("family_id"));
            assertEquals("12", text(activity, R.id.tv_family_member_count));
            assertEquals(View.GONE, activity.findViewById(R.id.tv_equip_badge).getVisibility());

            activity.findViewById(R.id.btn_join).performClick();
            String joined = activity.getString(R.string.family_join_coin, 100);
            Screens.await(() -> joined.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(joined, ShadowToast.getTextOfLatestToast());
            assertEquals("9", api.lastCall("family/join").params.get("family_id"));
            assertEquals("0", api.lastCall("family/join").params.get("invited_by"));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void joinRefusedForTooFewCoinsOffersTheRecharge() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("family/emblem", family(0, 0)).fail("family/join", 2, "余额不足");
            FamilyActivity activity = open();
            Screens.await(() -> "红颜会".equals(text(activity, R.id.tv_family_level)));
            activity.findViewById(R.id.btn_join).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            Dialog shownProgress = progress;
            Screens.await(() -> ShadowDialog.getLatestDialog() != shownProgress);
            assertFalse(progress.isShowing());
            assertTrue(ShadowDialog.getLatestDialog() instanceof com.zenvidor.hongyan.android.function.family.view.ChargeDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void memberWearsTheBadgeAndTappingTwiceStillGetsTheAnswer() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("family/emblem", family(1, 0))
                    .ok("family/wear", "{\"family_id\":9,\"family_name\":\"红颜会\",\"level\":3}");
            FamilyActivity activity = open();
            TextView equip = activity.findViewById(R.id.tv_equip_badge);
            // the layout shows the button with its own label until the family arrives
            Screens.await(() -> activity.getString(R.string.badge_equip).equals(equip.getText().toString()));
            assertEquals(View.VISIBLE, equip.getVisibility());
            assertEquals(activity.getString(R.string.badge_equip), equip.getText().toString());
            assertTrue(equip.isEnabled());

            // a second tap while the first request is still out replaces it; its answer must still arrive
            equip.performClick();
            equip.performClick();
            String worn = activity.getString(R.string.family_badge_wear);
            Screens.await(() -> worn.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(worn, ShadowToast.getTextOfLatestToast());
            assertEquals("9", api.lastCall("family/wear").params.get("family_id"));
        }
    }

    @Test
    public void aResultArrivingWhileTheFamilyFailedToLoadIsIgnored() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("family/emblem", 0, "busy");
            FamilyActivity activity = open();
            Screens.await(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
            activity.onActivityResult(1, Activity.RESULT_OK, new Intent());
            assertFalse(activity.isFinishing());
        }
    }
}
