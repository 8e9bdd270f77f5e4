package com.zenvidor.hongyan.android.function.mine.joinhongyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.register.QRegisterActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A female host joining from registration asks for her verification code. */
@RunWith(RobolectricTestRunner.class)
public class JoinCodeTest {

    @Test
    public void getCodeSendsThePhoneAndStartsTheCountdown() throws Exception {
        Screens.initApp();
        Screens.freshAccounts();
        try (ApiServer api = ApiServer.start()) {
            api.ok("randnickname", "{\"nickname\":[\"快乐的风\"]}");
            api.ok("ruzhutoken", "{}");
            QRegisterActivity register = Robolectric.buildActivity(QRegisterActivity.class).setup().get();
            ((TextView) register.findViewById(R.id.tv_gender)).setText(R.string.female);
            register.findViewById(R.id.btn_register_next).performClick();
            Intent join = Screens.awaitStarted(JoinHongyanActivity.class);
            JoinHongyanActivity page = Robolectric.buildActivity(JoinHongyanActivity.class, join).setup().get();
            Button getCode = page.findViewById(R.id.get_code_btn);
            assertEquals(page.getString(R.string.user_register_button_text), getCode.getText().toString());
            EditText phone = page.findViewById(R.id.phone_et);

            phone.setText("12345");
            getCode.performClick();
            assertEquals(page.getString(R.string.str_phone_not_correct), ShadowToast.getTextOfLatestToast());
            assertNull(api.lastCall("ruzhutoken"));

            phone.setText("13800138000");
            getCode.performClick();
            Screens.await(() -> getCode.getText().toString().endsWith("s"));
            assertEquals("13800138000", api.lastCall("ruzhutoken").params.get("mobile"));
            assertTrue(getCode.getText().toString().endsWith("s"));
        }
    }
}
