package com.zenvidor.hongyan.android.function.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * SH1: the share page offers the channels the share way allows; WeChat needs its app, QQ answers
 * through the page. Nothing in the app starts this page yet, so the test starts it with the extras
 * it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    @Test
    public void offersTheAllowedChannelsAndAnswersEachTap() throws Exception {
        Gson gson = new Gson();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("sharedata", gson.fromJson("{\"title\":\"来红颜\",\"text\":\"一起聊天\","
                        + "\"imageUrl\":\"http://i/1.png\",\"url\":\"http://s/1\"}", CommonShareData.class))
                .putExtra("shareway", gson.fromJson("{\"weixin\":1,\"qq\":1,\"weibo\":0}", ShareBean.ShareWay.class));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_wx).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_qq).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.share_weibo).getVisibility());

        share.findViewById(R.id.share_wx).performClick();
        assertEquals(share.getString(R.string.first_install_wx), ShadowToast.getTextOfLatestToast());

        Screens.install("com.tencent.mobileqq");
        share.findViewById(R.id.share_qq).performClick();
        Screens.await(() -> share.getString(R.string.cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(share.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
    }

    @Test
    public void withoutShareDataThePageCloses() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup().get();
        assertTrue(share.isFinishing());
    }
}
