package com.zenvidor.hongyan.android.vest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.mine.TalkTagSelectActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Review mode (the login answer's platform_shenhe_status 1): the main screen shows the four review tabs. */
@RunWith(RobolectricTestRunner.class)
public class ReviewModeTest {

    /** The review account's profile as usercenterbaseV3 answers it. */
    private static final String PROFILE = "{\"uid\":\"1001\",\"nickname\":\"审核老王\",\"header\":\"\",\"age\":\"28\","
            + "\"height\":\"0\",\"star\":\"\",\"job\":\"\",\"income\":\"\",\"city\":\"杭州\",\"photos\":[],"
            + "\"like_label\":[],\"talk_label\":[]}";

    private MainActivity main;

    @Before
    public void init() throws Exception {
        Screens.initApp();
        RongIMClient.getInstance().logout();
        Screens.loginMale("1001").saveUserInfo(new JSONObject(Screens.maleLogin("1001")
                .replace("\"svip\":0", "\"platform_shenhe_status\":1,\"svip\":0")));
    }

    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tab(int index) throws InterruptedException {
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(index).performClick();
        Screens.await(() -> false);
    }

    @Test
    public void theFourReviewTabsOpenWithTheirContent() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("batch/users", "{\"list\":[{\"uid\":3001,\"nickname\":\"小红\",\"header\":\"\",\"city\":\"大连\"},"
                    + "{\"uid\":3002,\"nickname\":\"小兰\",\"header\":\"\",\"city\":\"上海\"}]}");
            api.ok("usercenterbaseV3", PROFILE);
            openMain();
            RecyclerView top = main.findViewById(R.id.recylerView_top);
            RecyclerView bottom = main.findViewById(R.id.recylerView_bottom);
            Screens.await(() -> top.getAdapter().getItemCount() == 2 && bottom.getAdapter().getItemCount() == 2);
            assertEquals(2, api.calls.stream().filter(c -> c.path.equals("batch/users")).count());
            assertEquals(2, top.getAdapter().getItemCount());
            assertEquals(2, bottom.getAdapter().getItemCount());
            assertTrue(AppStart.texts(main).containsAll(java.util.Arrays.asList("小红", "大连")));

            tab(1);
            RecyclerView feed = main.findViewById(R.id.dynamic_list);
            assertEquals(9, feed.getAdapter().getItemCount());
            View first = feed.getLayoutManager().findViewByPosition(0);
            assertEquals("刚刚拍的照片", ((TextView) first.findViewById(R.id.tv_dynamic_text)).getText().toString());
            assertEquals(1, ((LinearLayout) first.findViewById(R.id.ll_dynamic_pics_container)).getChildCount());

            tab(2);
            assertNotNull(main.findViewById(R.id.rong_content_checkstatus));

            tab(3);
            Screens.await(() -> AppStart.texts(main).contains("审核老王"));
            assertTrue(AppStart.texts(main).contains("审核老王"));
        }
    }

    @Test
    public void leavingTheMineTabBeforeTheProfileArrivesIsQuiet() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("usercenterbaseV3", PROFILE);
            List<String> answered = new CopyOnWriteArrayList<>();
            sfApplication.getRequestQueue().addRequestFinishedListener(request -> answered.add(request.getUrl()));
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            Screens.await(() -> answered.stream().filter(url -> url.contains("batch/users")).count() == 2);
            // a slow network: the profile is still on its way when the app is left
            sfApplication.getRequestQueue().stop();
            ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
            controller.pause().stop().destroy();
            sfApplication.getRequestQueue().start();
            Screens.await(() -> answered.stream().anyMatch(url -> url.contains("usercenterbaseV3")));
            assertTrue(answered.stream().anyMatch(url -> url.contains("usercenterbaseV3")));
        }
    }

    @Test
    public void theTagRowsDoNothingBeforeTheProfileArrives() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            sfApplication.getRequestQueue().stop(); // a slow network: the profile has not arrived yet
            openMain();
            ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
            Screens.takeStarted();
            main.findViewById(R.id.ll_edit_talk_tag).performClick();
            assertNull(Screens.find(Screens.takeStarted(), TalkTagSelectActivity.class));
        }
    }

    @Test
    public void aNewPostNeedsTextAndIsSentForReview() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            openMain();
            tab(1);
            Screens.takeStarted();
            main.findViewById(R.id.btn_add_dynamic).performClick();
            Intent intent = Screens.awaitStarted(DynamicPostActivity.class);
            DynamicPostActivity post = Robolectric.buildActivity(DynamicPostActivity.class, intent).setup().get();

            post.findViewById(R.id.menu_dynamic_post).performClick();
            assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
            ((EditText) post.findViewById(R.id.et_dynamic_content)).setText("今天天气很好");
            assertEquals("194", ((TextView) post.findViewById(R.id.tv_limit)).getText().toString());
            post.findViewById(R.id.menu_dynamic_post).performClick();
            assertEquals("你的动态已提交成功，审核通过后才能显示!", ShadowToast.getTextOfLatestToast());
            assertTrue(post.isFinishing());
        }
    }
}
