package com.zenvidor.hongyan.android.function.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Screens.initApp();
    }

    @Test
    public void startAddsTheAccountToTheUrlAndThePageLoadsIt() throws Exception {
        Screens.loginMale("1001");
        WebviewActivity.start(app, "http://127.0.0.1/help?id=3");
        Intent intent = Screens.awaitStarted(WebviewActivity.class);
        Uri url = Uri.parse(intent.getStringExtra("activity_url"));
        assertEquals("3", url.getQueryParameter("id"));
        assertEquals("1001", url.getQueryParameter("uid"));
        assertNotNull(url.getQueryParameter("cver"));
        assertNotNull(url.getQueryParameter("csig"));

        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(url.toString(), shadowOf(web).getLastLoadedUrl());

        // a link inside the page stays in the page; an Alipay app link leaves for the Alipay app
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
        assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals("alipays", external.getData().getScheme());
        assertTrue(external.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void beautyAccountIsSentAsBeautyUidAndGivenParamsAreKept() throws Exception {
        Screens.loginFemale("2002");
        String url = WebviewActivity.appendUserParams("http://127.0.0.1/wfsm?beauty_uid=9&cchan=x");
        Uri uri = Uri.parse(url);
        assertEquals("9", uri.getQueryParameter("beauty_uid"));
        assertEquals("x", uri.getQueryParameter("cchan"));
        assertFalse(uri.getQueryParameterNames().contains("uid"));
    }

    @Test
    public void withoutNetworkThePageShowsTheNoNetworkText() throws Exception {
        Screens.loginMale("1001");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, WebviewActivity.class);
        intent.putExtra("activity_url", "http://127.0.0.1/help");
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.no_network).getVisibility());
        assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
