package com.zenvidor.hongyan.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.view.UpgradeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Top-level common jobs: the update check and the network-change broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {

    @Before
    public void init() {
        Screens.initApp();
    }

    @Test
    public void newerVersionShowsTheUpgradeDialogAndAnOlderOneDoesNot() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            api.ok("app/version", "{\"version_code\":0,\"version_name\":\"1.0\",\"download\":\"http://127.0.0.1/a.apk\",\"force\":0}");
            new AppUpdateChecker(host);
            Screens.await(() -> api.lastCall("app/version") != null);
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);

            api.ok("app/version", "{\"version_code\":99999,\"version_name\":\"9.9\",\"update_content\":\"修复问题\","
                    + "\"download\":\"http://127.0.0.1/a.apk\",\"force\":1}");
            new AppUpdateChecker(host);
            Screens.await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UpgradeDialog);
            assertTrue(dialog.isShowing());
            assertEquals("9.9" + host.getString(R.string.str_version_update),
                    ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
            assertEquals("2", api.lastCall("app/version").params.get("device_id"));
        }
    }

    public static class Listener {
        final List<ConnectChangeReceiver.NetworkChangeEvent> events = new ArrayList<>();

        public void onEventMainThread(ConnectChangeReceiver.NetworkChangeEvent event) {
            events.add(event);
        }
    }

    @Test
    public void connectivityBroadcastTellsListenersWhetherTheDeviceIsOnline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Listener listener = new Listener();
        sfApplication.registerEventBus(listener);
        try {
            Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            new ConnectChangeReceiver().onReceive(app, broadcast);
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            new ConnectChangeReceiver().onReceive(app, broadcast);
            Screens.await(() -> listener.events.size() == 2);

            assertEquals(2, listener.events.size());
            assertTrue(listener.events.get(0).isConnected());
            assertFalse(listener.events.get(1).isConnected());
        } finally {
            sfApplication.unregisterEventBus(listener);
        }
    }
}
