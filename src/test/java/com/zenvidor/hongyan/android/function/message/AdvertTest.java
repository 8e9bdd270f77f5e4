package com.zenvidor.hongyan.android.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * AD1: the advert icons of a chat (api:advert type 15): one icon an advert, a tap opens its page;
 * past four the fourth icon opens a dialog with all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

    private static String advert(int n) {
        return "{\"action\":2,\"src\":\"http://a/" + n + ".png\",\"title\":\"活动" + n + "\",\"ext\":{\"url\":\"http://w/" + n + "\"}}";
    }

    private static ViewGroup openChatWithAdverts(ApiServer api, int count) throws Exception {
        StringBuilder adverts = new StringBuilder();
        for (int n = 1; n <= count; n++) {
            adverts.append(n > 1 ? "," : "").append(advert(n));
        }
        ImChatTest.openMessagesTab(api);
        ImChatTest.answerChatWithBeauty(api, "2002", 5);
        api.ok("advert", "{\"advert\":[" + adverts + "]}");
        ImConversationActivity chat = ImChatTest.openChat(api, "2002").get();
        ImChatTest.settle();
        assertEquals("15", api.lastCall("advert").params.get("type"));
        return (ViewGroup) chat.findViewById(R.id.llActivity);
    }

    @Test
    public void threeAdvertsShowThreeIconsAndATapOpensItsPage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ViewGroup icons = openChatWithAdverts(api, 3);
            assertEquals(3, icons.getChildCount());
            Screens.takeStarted();
            icons.getChildAt(1).performClick();
            Intent page = Screens.awaitStarted(WebviewActivity.class);
            assertTrue(page.getStringExtra("activity_url"), page.getStringExtra("activity_url").startsWith("http://w/2"));
        }
    }

    @Test
    public void fiveAdvertsShowFourIconsTheLastOpeningAllOfThem() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ViewGroup icons = openChatWithAdverts(api, 5);
            assertEquals(4, icons.getChildCount());
            icons.getChildAt(3).performClick();
            Dialog more = ShadowDialog.getLatestDialog();
            assertTrue(more.isShowing());
            assertEquals(5, ((RecyclerView) more.findViewById(R.id.rvWonderfulActivity)).getAdapter().getItemCount());
        }
    }
}
