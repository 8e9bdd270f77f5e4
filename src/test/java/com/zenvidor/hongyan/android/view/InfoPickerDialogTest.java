package com.zenvidor.hongyan.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Picking one profile value and saving it (the edit-info pages). */
@RunWith(RobolectricTestRunner.class)
public class InfoPickerDialogTest {

    private final List<String> outcomes = new ArrayList<>();

    @Test
    public void maleHeightIsSavedThroughUpdateuser() throws Exception {
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("updateuser", "{}");
            InfoPickerDialog picker = picker(1, "175");
            picker.findViewById(R.id.tv_ok).performClick();
            Screens.await(() -> !outcomes.isEmpty());
            assertEquals(Collections.singletonList("ok"), outcomes);
            assertEquals("175", api.lastCall("updateuser").params.get("height"));
        }
    }

    @Test
    public void femaleBirthdayGoesToHerOwnEndpointAndAServerRefusalIsReported() throws Exception {
        Screens.loginFemale("2002");
        try (ApiServer api = ApiServer.start()) {
            api.fail("updateinfo", 0, "too young");
            InfoPickerDialog picker = picker(3, "1995-06-20");
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_constellation_shuangzizuo), picker.constellation);
            picker.findViewById(R.id.tv_ok).performClick();
            Screens.await(() -> !outcomes.isEmpty());
            assertEquals(Collections.singletonList("too young"), outcomes);
            assertEquals("1995-6-20", api.lastCall("updateinfo").params.get("birthday")); // as the wheels write it
            assertNull(api.lastCall("updateuser"));
        }
    }

    @Test
    public void onRegistrationTheValueComesBackWithoutARequest() throws Exception {
        Screens.freshAccounts();
        try (ApiServer api = ApiServer.start()) {
            InfoPickerDialog picker = picker(1, "168");
            picker.setMode(2);
            picker.findViewById(R.id.tv_ok).performClick();
            assertEquals(Collections.singletonList("168"), outcomes);
            assertNull(api.lastCall("updateuser"));
            assertNull(api.lastCall("updateinfo"));
        }
    }

    private InfoPickerDialog picker(int type, String value) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        InfoPickerDialog picker = new InfoPickerDialog(page);
        List<Object> items = new ArrayList<>();
        items.add(value);
        picker.setData(type, items);
        picker.setCallback(new BaseRequest.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                outcomes.add(response instanceof String ? (String) response : "ok");
            }

            @Override
            public void onError(ApiError error) {
                outcomes.add(error.getFirstMessage());
            }
        });
        picker.show();
        return picker;
    }
}
