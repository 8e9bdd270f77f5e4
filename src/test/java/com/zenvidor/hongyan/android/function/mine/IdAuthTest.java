package com.zenvidor.hongyan.android.function.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.mine.editinfo.EditinfoActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.utils.imageCrop.ImageCropper;
import com.zenvidor.hongyan.android.function.mine.view.MyPicItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The identity and car checks from the profile editor: a cropped work-card photo replaces the add button and is sent. */
@RunWith(RobolectricTestRunner.class)
public class IdAuthTest {

    /** The intent that the profile editor's row starts. */
    private static Intent tapEditorRow(int row) throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        UserBean user = new Gson().fromJson("{\"uid\":\"1001\",\"car_id\":{\"status\":0},\"id_card\":{\"status\":0},"
                + "\"photos\":[],\"like_label\":[],\"talk_label\":[],\"u_ext\":{}}", UserBean.class);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditinfoActivity.class).putExtra("userbean", user);
        EditinfoActivity editor = Robolectric.buildActivity(EditinfoActivity.class, edit).setup().get();
        editor.findViewById(row).performClick();
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    @Test
    public void croppedPhotoShowsAndIsUploadedWithTheJob() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("useridentity/view", "{\"id_token\":\"tok\",\"key\":\"card-1001\",\"job_name\":\"\",\"is_check\":-1}");
            api.ok("useridentity/add", "{}");
            IdAuthActivity page = Robolectric.buildActivity(IdAuthActivity.class, tapEditorRow(R.id.rl_mine_id)).setup().get();
            Screens.await(() -> api.lastCall("useridentity/view") != null && page.findViewById(R.id.loading).getVisibility() != 0);
            assertEquals(page.getString(R.string.hint_job), ((EditText) page.findViewById(R.id.et_job)).getHint().toString());
            assertNotNull(((ImageView) page.findViewById(R.id.btn_addpic)).getDrawable());

            // the gallery hands back a picture; the page starts the crop, which writes its output
            File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(picked)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            page.onActivityResult(10001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(ImageCropper.REQUEST_CROP, crop.requestCode);
            Uri output = crop.intent.getParcelableExtra("output");
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            LinearLayout pics = page.findViewById(R.id.ll_pic_container);
            assertTrue(pics.getChildAt(0) instanceof MyPicItemView);

            ((EditText) page.findViewById(R.id.et_job)).setText("设计师");
            page.findViewById(R.id.menu_save).performClick();
            Screens.await(() -> api.lastCall("useridentity/add") != null);
            assertEquals("设计师", api.lastCall("useridentity/add").params.get("job_name"));
        }
    }

    @Test
    public void carCheckOpensWithItsHintAndAddPicture() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            CarAuthActivity page = Robolectric.buildActivity(CarAuthActivity.class, tapEditorRow(R.id.rl_mine_car)).setup().get();
            assertEquals(page.getString(R.string.str_add_carname), ((EditText) page.findViewById(R.id.et_car)).getHint().toString());
            assertNotNull(((ImageView) page.findViewById(R.id.btn_addpic)).getDrawable());
        }
    }
}
