package com.zenvidor.hongyan.android.function.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.activity.PermissionActivity;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        Screens.initApp();
    }

    private static void search(Activity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_edittext)).setText(keyword);
        activity.findViewById(R.id.search_button).performClick();
    }

    /** Result rows the list holds (the loading footer not counted), once the list has laid out. */
    private static int rows(ListView list) {
        return list.getChildCount() == 0 ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static void clickRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.result_list);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void beautySearchSendsTheKeywordAndATapOpensHerPage() throws Exception {
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("searchbeauty", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":["
                    + "{\"beauty_uid\":\"2002\",\"nickname\":\"小美\",\"u_ext\":{\"biankuang\":{\"beauty_star_beauty_biankuang\":-1,\"user_star_beauty_biankuang\":-1}}},{\"beauty_uid\":\"2003\",\"nickname\":\"小美美\",\"u_ext\":{\"biankuang\":{\"beauty_star_beauty_biankuang\":-1,\"user_star_beauty_biankuang\":-1}}}]}}");
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
            search(activity, "  小美 ");
            ListView list = activity.findViewById(R.id.result_list);
            Screens.await(() -> rows(list) >= 2);
            assertEquals("小美", api.lastCall("searchbeauty").params.get("nickname"));
            assertEquals("1", api.lastCall("searchbeauty").params.get("page"));
            assertEquals(View.GONE, activity.findViewById(R.id.no_data_tip).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.network_tip).getVisibility());

            clickRow(activity, 1);
            Intent detail = Screens.awaitStarted(GirlDetailActivity.class);
            assertEquals("2003", detail.getStringExtra("girl_detail_id"));
        }
    }

    @Test
    public void blankKeywordIsRejectedAndNothingFoundShowsTheEmptyTip() throws Exception {
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("searchbeauty", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":[]}}");
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
            search(activity, "   ");
            assertEquals(activity.getString(R.string.search_null), ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("searchbeauty"));

            search(activity, "无此人");
            TextView noData = activity.findViewById(R.id.no_data_tip);
            Screens.await(() -> noData.getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.search_no_relation_girl), noData.getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.network_tip).getVisibility());
        }
    }

    @Test
    public void failedSearchWithNothingListedShowsTheNetworkTip() throws Exception {
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.fail("searchbeauty", 0, "busy");
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
            search(activity, "小美");
            Screens.await(() -> activity.findViewById(R.id.network_tip).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.network_tip).getVisibility());
        }
    }

    @Test
    public void tagResultPageSearchesByTagId() throws Exception {
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("searchbeauty", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":["
                    + "{\"beauty_uid\":\"2002\",\"nickname\":\"小美\",\"u_ext\":{\"biankuang\":{\"beauty_star_beauty_biankuang\":-1,\"user_star_beauty_biankuang\":-1}}}]}}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
            intent.putExtra("search_type", 1);
            intent.putExtra("search_content", 7);
            SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.result_list);
            Screens.await(() -> rows(list) >= 1);
            assertEquals("7", api.lastCall("searchbeauty").params.get("tag_id"));
            assertTrue(!api.lastCall("searchbeauty").params.containsKey("nickname"));
        }
    }

    @Test
    public void femaleUserSearchOpensTheMaleProfile() throws Exception {
        Screens.loginFemale("2002");
        try (ApiServer api = ApiServer.start()) {
            api.ok("searchuser", "{\"page\":{\"current_page\":1,\"last_page\":1,\"list\":["
                    + "{\"uid\":\"3003\",\"nickname\":\"阿强\",\"u_ext\":{\"biankuang\":{\"beauty_star_beauty_biankuang\":-1,\"user_star_beauty_biankuang\":-1}}}]}}");
            SearchUserActivity activity = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
            search(activity, "阿强");
            ListView list = activity.findViewById(R.id.result_list);
            Screens.await(() -> rows(list) >= 1);
            assertEquals("阿强", api.lastCall("searchuser").params.get("nickname"));
            clickRow(activity, 0);
            Intent profile = Screens.awaitStarted(OtherUserActivity.class);
            assertEquals("3003", profile.getStringExtra("uid"));
        }
    }

    @Test
    public void rotatingTheSearchScreenKeepsItOpen() throws Exception {
        Screens.loginMale("1001");
        ActivityStack.setDestroyFlag(false);
        try (ApiServer api = ApiServer.start()) {
            ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
            SearchActivity before = controller.get();
            Configuration landscape = new Configuration(before.getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(landscape);
            assertNotSame(before, controller.get());
            assertFalse(controller.get().isFinishing());
            assertNull(Screens.find(Screens.takeStarted(), PermissionActivity.class));
        }
    }
}
