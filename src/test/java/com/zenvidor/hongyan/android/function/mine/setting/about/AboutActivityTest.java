package com.zenvidor.hongyan.android.function.mine.setting.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.mine.MyLevelActivityTest;
import com.zenvidor.hongyan.android.function.mine.setting.NoticeActivityTest;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About, from the me tab's settings: each row opens its article in the web page. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void eachRowOpensItsArticle() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            AboutActivity about = MyLevelActivityTest.tap(NoticeActivityTest.openSettings(MyLevelActivityTest.openMineTab(api,
                    MyLevelActivityTest.user(3, 120, 500, 5, "你好"))).getWindow().getDecorView(), R.id.ly_about,
                    AboutActivity.class);
            int[] rows = {R.id.ly_appprotocol, R.id.ly_serviceprotocol, R.id.ly_userhelp};
            String[] articles = {"article?id=1", "article?id=3", "article?id=8"};
            for (int i = 0; i < rows.length; i++) {
                about.findViewById(rows[i]).performClick();
                Intent web = shadowOf(about).getNextStartedActivity();
                assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
                String url = web.getStringExtra("activity_url");
                assertTrue(url, url.startsWith(ServerUrls.apiUrl(articles[i])));
            }
        }
    }
}
