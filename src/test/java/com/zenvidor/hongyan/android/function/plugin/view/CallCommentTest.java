package com.zenvidor.hongyan.android.function.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** After a call the rating dialog shows its three labelled choices and sends the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class CallCommentTest {

    @Test
    public void ratingDialogSendsTheTappedChoice() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("user/callfeedback", "{}");
            // as CallHelper starts it when a call with intimacy ends
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyDialogActivity.class)
                    .putExtra("type", 2).putExtra("channel_id", 77).putExtra("channel_time", 120).putExtra("call_type", 2);
            Robolectric.buildActivity(EmptyDialogActivity.class, intent).setup();
            CallCommentDialog dialog = (CallCommentDialog) ShadowDialog.getLatestDialog();
            TextView fine = dialog.findViewById(R.id.btn_fine);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.call_comment_fine), fine.getText().toString());
            assertTrue(((TextView) dialog.findViewById(R.id.btn_like)).length() > 0);
            assertTrue(((TextView) dialog.findViewById(R.id.btn_dislike)).length() > 0);

            fine.performClick();
            Screens.await(() -> !dialog.isShowing());
            ApiServer.Call call = api.lastCall("user/callfeedback");
            assertEquals("2", call.params.get("feedback"));
            assertEquals("77", call.params.get("channel_id"));
            assertFalse(dialog.isShowing());
        }
    }
}
