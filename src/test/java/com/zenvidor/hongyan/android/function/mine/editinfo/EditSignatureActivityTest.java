package com.zenvidor.hongyan.android.function.mine.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.MyLevelActivityTest;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing the signature from the profile editor: the count, the trimmed text sent, an empty text refused. */
@RunWith(RobolectricTestRunner.class)
public class EditSignatureActivityTest {

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    private static EditSignatureActivity open(ApiServer api, String signature) throws Exception {
        EditinfoActivity edit = MyLevelActivityTest.tap(MyLevelActivityTest.openMineTab(api,
                MyLevelActivityTest.user(3, 120, 500, 5, signature)), R.id.btn_edit_info, EditinfoActivity.class);
        return MyLevelActivityTest.tap(edit.getWindow().getDecorView(), R.id.rl_mine_signature, EditSignatureActivity.class);
    }

    @Test
    public void newSignatureIsSentTrimmedAndHandedBack() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            EditSignatureActivity signature = open(api, "你好");
            EditText field = signature.findViewById(R.id.et_signature);
            assertEquals("你好", field.getText().toString());
            assertEquals("2/50", ((TextView) signature.findViewById(R.id.tv_textnum)).getText().toString());

            api.ok("updateuser", "{}");
            field.setText("  周末爬山 ");
            assertEquals("7/50", ((TextView) signature.findViewById(R.id.tv_textnum)).getText().toString());
            assertTrue(signature.findViewById(R.id.menu_save).isEnabled());
            signature.findViewById(R.id.menu_save).performClick();
            Screens.await(signature::isFinishing);
            assertEquals("周末爬山", api.lastCall("updateuser").params.get("signature"));
            assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
            assertEquals("周末爬山", shadowOf(signature).getResultIntent().getStringExtra("signature"));
        }
    }

    @Test
    public void noSignatureYetShowsTheDefaultAndABlankOneCannotBeSaved() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            EditSignatureActivity signature = open(api, "");
            EditText field = signature.findViewById(R.id.et_signature);
            assertEquals(signature.getString(R.string.str_signature_default), field.getText().toString());
            field.setText("   ");
            assertFalse(signature.findViewById(R.id.menu_save).isEnabled());
        }
    }
}
