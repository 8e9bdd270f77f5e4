package com.zenvidor.hongyan.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenvidor.hongyan.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Picking a profile photo from the camera or the gallery. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickPopupTest {

    @Test
    public void cameraWritesToTheNewPhotoFileAndGalleryIsPicked() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        installHandler(new Intent("android.media.action.IMAGE_CAPTURE"));
        installHandler(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        PhotoPickPopup popup = new PhotoPickPopup(page);

        popup.getContentView().findViewById(R.id.tv_mine_info_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(10000, camera.requestCode);
        assertEquals(Uri.fromFile(popup.getPhotoFile()), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        popup.getContentView().findViewById(R.id.tv_mine_info_choose_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(10001, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
    }

    @Test
    public void withoutAGalleryAppNothingIsStarted() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPickPopup popup = new PhotoPickPopup(page);
        popup.getContentView().findViewById(R.id.tv_mine_info_choose_photo).performClick();
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    private static void installHandler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.media";
        info.activityInfo.name = "com.example.media.Handler";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
