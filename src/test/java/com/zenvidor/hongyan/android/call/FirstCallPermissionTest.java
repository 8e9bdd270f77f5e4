package com.zenvidor.hongyan.android.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.permission.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** V1 on a fresh install: the first call asks for camera and microphone and goes on once both are granted. */
@RunWith(RobolectricTestRunner.class)
public class FirstCallPermissionTest {

    /** Lets the permission page the launcher opened ask, and answers with what is granted by then. */
    private static String[] answerPermissionPage(String... granted) throws Exception {
        Intent page = Screens.awaitStarted(PermissionUtils.PermissionActivity.class);
        assertNotNull("no permission was asked for", page);
        PermissionUtils.PermissionActivity activity =
                Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, page).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestedPermissions;
    }

    @Test
    public void theFirstCallAsksForCameraAndMicrophoneAndStartsOnceBothAreGranted() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Screens.loginMale("1001");
            Screens.initApp();
            Application app = RuntimeEnvironment.getApplication();
            VoipBean bean = new VoipBean();
            bean.setTarget_uid("2002");
            bean.setChat_type(1);

            // only the camera granted: no call, and the user is told
            CallLauncher.startCallChecked(app, bean, 5);
            assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    answerPermissionPage(Manifest.permission.CAMERA));
            assertEquals(ResourceUtils.getString(R.string.permission_denied_forever_message),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.RECORD_AUDIO));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(api.lastCall("user/beautychatprice"));

            // the second tap asks for the microphone; granted, the call goes on to the beauty's price
            CallLauncher.startCallChecked(app, bean, 5);
            assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                    answerPermissionPage(Manifest.permission.RECORD_AUDIO));
            Screens.await(() -> api.lastCall("user/beautychatprice") != null);
            assertEquals("2002", api.lastCall("user/beautychatprice").params.get("beauty_uid"));
        }
    }
}
