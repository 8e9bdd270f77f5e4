package com.zenvidor.hongyan.android.function.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.EntryActivity;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.ImageDetailActivity;
import com.zenvidor.hongyan.android.function.detail.beauty.GirlDetailCache;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.honey.HoneyListActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class GirlDetailActivityTest {

    private static final String GIRL = "{\"beauty_uid\":\"2002\",\"nickname\":\"小美\",\"age\":22,\"height\":165,"
            + "\"job\":\"模特\",\"star\":\"天秤座\",\"attention\":0,\"beauty_header\":\"http://h/2002.png\","
            + "\"call_probability\":\"90%\",\"in_room\":0}";

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    private GirlDetailActivity open(String girlId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GirlDetailActivity.class);
        intent.putExtra("girl_detail_id", girlId);
        return Robolectric.buildActivity(GirlDetailActivity.class, intent).setup().get();
    }

    private static String text(GirlDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAlbumAndContributorsThenFollowsAndOpensPages() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("beautyspacebeautyinfo", GIRL)
                    .ok("beautyspacehoneytop", "{\"count\":3,\"list\":[{\"header\":\"http://h/1.png\",\"vip\":1}]}")
                    .ok("beautyspacephotoV2", "{\"page\":{\"last_page\":1,\"list\":["
                            + "{\"type\":0,\"id\":1,\"src\":{\"source\":\"http://p/1.jpg\",\"lit\":\"http://p/1s.jpg\"}},"
                            + "{\"type\":0,\"id\":2,\"src\":{\"source\":\"http://p/2.jpg\",\"lit\":\"http://p/2s.jpg\"}}]}}")
                    .ok("common_change_attend", "{}");
            GirlDetailActivity activity = open("2002");
            Screens.await(() -> "小美".equals(text(activity, R.id.tv_name))
                    && text(activity, R.id.tv_detail_relation_user_count).startsWith("3")
                    && text(activity, R.id.tv_photo).contains("2"));
            assertEquals("2002", api.lastCall("beautyspacebeautyinfo").params.get("beauty_uid"));
            assertEquals("1", api.lastCall("beautyspacephotoV2").params.get("page"));
            assertEquals("小美", text(activity, R.id.tv_name));
            assertTrue(text(activity, R.id.tv_id).contains("2002"));
            assertEquals("模特", text(activity, R.id.tv_job));
            assertTrue(text(activity, R.id.tv_photo).contains("2"));
            assertEquals(View.GONE, activity.findViewById(R.id.loadding).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.tv_playing).getVisibility());

            activity.findViewById(R.id.iv_attend).performClick();
            Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("2002", api.lastCall("common_change_attend").params.get("attend_u_id"));
            assertEquals(activity.getString(R.string.attention_success), ShadowToast.getTextOfLatestToast());
            assertEquals(1, GirlDetailCache.getInstance().getGirlDetail().getmGirlBean().getAttention());

            activity.findViewById(R.id.iv_header).performClick();
            Intent image = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
            assertEquals("http://h/2002.png", image.getStringExtra("url"));

            activity.findViewById(R.id.ly_gongxianbang).performClick();
            Intent honey = shadowOf(activity).getNextStartedActivity();
            assertEquals(HoneyListActivity.class.getName(), honey.getComponent().getClassName());
            assertEquals("2002", ((GirlBean) honey.getSerializableExtra("girlbean")).getBeauty_uid());
        }
    }

    @Test
    public void crownWearersListClosedBeforeItsAnswerStaysClosed() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("beautyspacebeautyinfo", GIRL).ok("beautyspacehoneytop", "{\"count\":0}")
                    .ok("givewearlist", "{\"gift_name\":\"皇冠\",\"current_page\":1,\"last_page\":1,"
                            + "\"list\":[{\"nickname\":\"土豪\"}]}");
            GirlDetailActivity activity = open("2002");
            Screens.await(() -> "小美".equals(text(activity, R.id.tv_name)));
            View crown = activity.findViewById(R.id.iv_header).findViewById(R.id.rl_crown_layout);
            crown.performClick(); // builds the list
            crown.performClick(); // shows it, and it asks for its first page
            Dialog wearers = ShadowDialog.getLatestDialog();
            wearers.findViewById(R.id.img_close).performClick();
            Screens.await(() -> "皇冠".equals(((TextView) wearers.findViewById(R.id.gift_title_tv)).getText().toString()));
            assertEquals("2002", api.lastCall("givewearlist").params.get("beauty_uid"));
            assertFalse(wearers.isShowing());
        }
    }

    @Test
    public void invalidAccountAnswerClosesThePageWithAMessage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("beautyspacebeautyinfo", 201, "invalid").ok("beautyspacehoneytop", "{\"count\":0}");
            GirlDetailActivity activity = open("2003");
            Screens.await(activity::isFinishing);
            assertTrue(activity.isFinishing());
            assertEquals(activity.getString(R.string.str_girldetail_invalidaccount), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void bannedAccountAnswerShowsADialogAndOtherErrorsTheRetryPanel() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("beautyspacebeautyinfo", 200, "banned").ok("beautyspacehoneytop", "{\"count\":0}");
            GirlDetailActivity activity = open("2004");
            Screens.await(() -> ShadowDialog.getLatestDialog() != null);
            assertNotNull(ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            api.fail("beautyspacebeautyinfo", 0, "busy");
            GirlDetailActivity second = open("2005");
            Screens.await(() -> second.findViewById(R.id.ll_no_network_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, second.findViewById(R.id.ll_no_network_layout).getVisibility());

            // retry loads the page again
            api.ok("beautyspacebeautyinfo", GIRL).ok("beautyspacephotoV2", "{\"page\":{\"last_page\":1,\"list\":[]}}");
            second.findViewById(R.id.rl_no_network_refresh).performClick();
            Screens.await(() -> "小美".equals(text(second, R.id.tv_name)));
            assertEquals(View.GONE, second.findViewById(R.id.ll_no_network_layout).getVisibility());
        }
    }

    @Test
    public void chatOpensTheConversationOrTheLoginEntryWhenLoggedOut() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("beautyspacebeautyinfo", GIRL).ok("beautyspacehoneytop", "{\"count\":0}")
                    .ok("beautyspacephotoV2", "{\"page\":{\"last_page\":1,\"list\":[]}}");
            GirlDetailActivity activity = open("2002");
            Screens.await(() -> "小美".equals(text(activity, R.id.tv_name)));
            activity.findViewById(R.id.ll_im_talk).performClick();
            Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, chat.getAction());
            assertEquals("2002", chat.getData().getQueryParameter("targetId"));

            AccountManager.getInstance().getAccountInfo().setIsLogin(false);
            GirlDetailActivity again = open("2002");
            Screens.await(() -> "小美".equals(text(again, R.id.tv_name)));
            again.findViewById(R.id.ll_im_talk).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(EntryActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aGiftSentWhileTheProfileFailedToLoadLoadsItAgain() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.fail("beautyspacebeautyinfo", 0, "busy").fail("beautyspacehoneytop", 0, "busy");
            GirlDetailActivity activity = open("2006");
            Screens.await(() -> activity.findViewById(R.id.ll_no_network_layout).getVisibility() == View.VISIBLE);

            api.ok("beautyspacebeautyinfo", GIRL).ok("beautyspacehoneytop", "{\"count\":0}")
                    .ok("beautyspacephotoV2", "{\"page\":{\"last_page\":1,\"list\":[]}}");
            activity.onEventMainThread(new GiftBean());
            Screens.await(() -> "小美".equals(text(activity, R.id.tv_name)));
            assertEquals("小美", text(activity, R.id.tv_name));
        }
    }
}
