package com.zenvidor.hongyan.android.function.withdrawals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** A host's identity check before her first withdrawal: three ID photos go to cloud storage, then the audit. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    private MyProfitActivity profit;
    private ShadowActivity.IntentForResult started;

    @Before
    public void loginFemaleHost() throws Exception {
        Screens.initApp();
        Screens.loginFemale("2002");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
    }

    /** The earnings page, where an unchecked host's withdraw tap opens the identity check. */
    private AuthenticationActivity openFromProfit(ApiServer api) throws Exception {
        api.ok("income", "{\"tixian_gold\":500,\"gold\":800,\"rmb\":50,\"can_draw_money\":1}")
                .ok("wx/jianchabangding-android", "{\"status\":0}")
                .ok("weixin/auth2", "{\"status\":0,\"idnotoken\":{\"front_key\":\"id/2002-f\",\"front_token\":\"tf\","
                        + "\"back_key\":\"id/2002-b\",\"back_token\":\"tb\",\"body_key\":\"id/2002-h\","
                        + "\"body_token\":\"th\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfitActivity.class);
        profit = Robolectric.buildActivity(MyProfitActivity.class, intent).setup().get();
        TextView total = profit.findViewById(R.id.total_profit);
        Screens.await(() -> total.length() > 0);
        profit.findViewById(R.id.submit).performClick();
        Screens.await(() -> shadowOf(profit).peekNextStartedActivityForResult() != null);
        started = shadowOf(profit).getNextStartedActivityForResult();
        assertEquals(AuthenticationActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(AuthenticationActivity.class, started.intent).setup().get();
    }

    /** Taps a photo frame, picks "choose from gallery" and hands back a picture of the given width. */
    private static void pickPhoto(AuthenticationActivity auth, int frame, int width) throws Exception {
        auth.findViewById(frame).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_mine_info_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();
        File photo = new File(auth.getCacheDir(), "pick" + width + ".png");
        ImageIO.write(new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(auth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void threePhotosAreStoredUnderTheServersKeysThenTheAuditIsSent() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            AuthenticationActivity auth = openFromProfit(api);
            pickPhoto(auth, R.id.front_frame, 60);
            pickPhoto(auth, R.id.back_frame, 70);
            pickPhoto(auth, R.id.body_frame, 80);
            ((EditText) auth.findViewById(R.id.edit_idcard)).setText("11010519491231002X");
            api.ok("weixin/audit", "{}");
            auth.findViewById(R.id.submit).performClick();
            Screens.await(auth::isFinishing);

            ApiServer.Call audit = api.lastCall("weixin/audit");
            assertEquals("11010519491231002X", audit.params.get("idno"));
            assertEquals("id/2002-f", audit.params.get("front_key"));
            assertEquals("id/2002-b", audit.params.get("back_key"));
            assertEquals("id/2002-h", audit.params.get("body_key"));
            assertEquals("2002", audit.params.get("beauty_id"));
            File store = sfApplication.getUploadManager().getStoreDir();
            for (String key : new String[]{"id_2002-f", "id_2002-b", "id_2002-h"}) {
                assertTrue(key, new File(store, key).length() > 0);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());

            // back on the earnings page: the application is under review
            shadowOf(profit).receiveResult(started.intent, Activity.RESULT_OK, null);
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
            assertEquals(profit.getString(R.string.apply_submit_message), message.getText().toString());
        }
    }

    @Test
    public void wrongIdNumberOrMissingPhotoSendsNothing() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            AuthenticationActivity auth = openFromProfit(api);
            EditText idNo = auth.findViewById(R.id.edit_idcard);
            idNo.setText("1101051949123");
            auth.findViewById(R.id.submit).performClick();
            assertEquals(auth.getString(R.string.invalid_idcard), ShadowToast.getTextOfLatestToast());

            pickPhoto(auth, R.id.front_frame, 60);
            pickPhoto(auth, R.id.back_frame, 70);
            idNo.setText("110105194912310021");
            auth.findViewById(R.id.submit).performClick();
            assertEquals(auth.getString(R.string.please_upload_idcard_photo), ShadowToast.getTextOfLatestToast());
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertNull(api.lastCall("weixin/audit"));
        }
    }
}
