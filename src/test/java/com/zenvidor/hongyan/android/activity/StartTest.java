package com.zenvidor.hongyan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.QRegisterActivityV2;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoAccountTheLauncherEndsOnTheRegisterPage() throws Exception {
        Activity shown = AppStart.launch();
        assertEquals(QRegisterActivityV2.class, shown.getClass());
        assertTrue(sfApplication.getInstance().isInitDone());
        assertTrue(AppStart.texts(shown).contains("注册"));
    }

    @Test
    public void storageGrantedInSettingsAfterAPermanentDenialGoesOnToTheSplash() throws Exception {
        ActivityController<PermissionActivity> page = Robolectric.buildActivity(PermissionActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(page.get()).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        page.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // no more asking: the dialog's button opens the app's settings page
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        page.pause().resume();
        assertNotNull(Screens.awaitStarted(LaunchPageActivity.class));
    }
}
