package com.zenvidor.hongyan.android.testing;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.server.ApiServer;

/**
 * The app's Application as tests start it (robolectric.properties): the API server stand-in runs and
 * the setting points the app at it before anything of the app loads; each test begins with a server
 * that has been given no answers yet.
 */
public class TestApplication extends sfApplication {

    @Override
    public void onCreate() {
        ApiServer.start().close();
        super.onCreate();
    }
}
