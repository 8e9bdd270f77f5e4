package com.zenvidor.hongyan.android.function.mine.editinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.register.QRegisterActivity;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.view.InfoPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The profile editor's city row opens the province/city picker on the shipped data and saves the pick. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Test
    public void maleProfileCityIsPickedAndSaved() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("updateuser", "{}");
            UserBean user = new Gson().fromJson("{\"uid\":\"1001\",\"nickname\":\"老王\",\"province\":\"广东省\","
                    + "\"city\":\"深圳市\",\"car_id\":{\"status\":0},\"id_card\":{\"status\":0},\"photos\":[],"
                    + "\"like_label\":[],\"talk_label\":[],\"u_ext\":{}}", UserBean.class);
            // as MineFragment's edit button starts it
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditinfoActivity.class).putExtra("userbean", user);
            EditinfoActivity editor = Robolectric.buildActivity(EditinfoActivity.class, intent).setup().get();
            editor.findViewById(R.id.rl_city).performClick();
            InfoPickerDialog picker = (InfoPickerDialog) ShadowDialog.getLatestDialog();
            picker.findViewById(R.id.tv_ok).performClick();
            Screens.await(() -> api.lastCall("updateuser") != null);
            assertEquals("广东省-深圳市", api.lastCall("updateuser").params.get("city"));
            Screens.await(() -> "深圳市".equals(((TextView) editor.findViewById(R.id.tv_city)).getText().toString()));
            assertEquals("深圳市", ((TextView) editor.findViewById(R.id.tv_city)).getText().toString());
        }
    }

    @Test
    public void newUserWithNoCityGetsTheDefaultGuangzhou() throws Exception {
        Screens.initApp();
        Screens.freshAccounts();
        try (ApiServer api = ApiServer.start()) {
            QRegisterActivity register = Robolectric.buildActivity(QRegisterActivity.class).setup().get();
            register.findViewById(R.id.choose_address_ll).performClick();
            ((InfoPickerDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_ok).performClick();
            assertEquals("广东省-广州市", ((TextView) register.findViewById(R.id.address_tv)).getText().toString());
        }
    }
}
