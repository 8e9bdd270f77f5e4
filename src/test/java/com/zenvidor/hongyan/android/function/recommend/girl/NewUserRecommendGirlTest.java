package com.zenvidor.hongyan.android.function.recommend.girl;

import static org.junit.Assert.assertTrue;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

/** The new user's page of recommended girls to greet. */
@RunWith(RobolectricTestRunner.class)
public class NewUserRecommendGirlTest {

    @Test
    public void leavingBeforeTheGirlsArriveIsQuiet() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.initApp();
            Screens.loginMale("1001");
            api.ok("sayhellobeautys", "{\"list\":[{\"beauty_uid\":\"2001\",\"nickname\":\"小红\",\"header\":\"\"}]}");
            // a slow network: the request is still waiting when the page is left
            sfApplication.getRequestQueue().stop();
            ActivityController<NewUserRecommendGirlActivity> controller =
                    Robolectric.buildActivity(NewUserRecommendGirlActivity.class).setup();
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
            AtomicBoolean answered = new AtomicBoolean();
            sfApplication.getRequestQueue().addRequestFinishedListener(request -> answered.set(true));
            sfApplication.getRequestQueue().start();
            Screens.await(answered::get); // the answer (or its cancellation) reaches no detached page
            assertTrue(answered.get());
        }
    }
}
