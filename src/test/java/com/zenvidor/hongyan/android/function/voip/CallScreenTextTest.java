package com.zenvidor.hongyan.android.function.voip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.VoiceTestAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** V1's call screen: an outgoing video call's status line names no voice call. */
@RunWith(RobolectricTestRunner.class)
public class CallScreenTextTest {

    @Test
    public void anOutgoingVideoCallReadsInACall() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            VoiceTestAccount.login("1001", false);
            api.ok("user/finishcall", "{\"honey\":0}");
            VoipBean bean = new VoipBean();
            bean.setTarget_uid("2002");
            bean.setTarget_nickname("Lily");
            bean.setChannel_id(81);
            bean.setChannel_name("ch81");
            bean.setChat_type(1);
            bean.setSource(VoipConstants.CallSource.BEAUTY_SPACE.getValue());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleCallActivity.class)
                    .putExtra("voipBean", bean).putExtra("callStatus", VoipConstants.CallStatus.OUTGOING.getValue());
            SingleCallActivity activity = Robolectric.buildActivity(SingleCallActivity.class, intent).setup().get();

            assertEquals("通话中", ((TextView) activity.findViewById(R.id.tv_call_status)).getText().toString());
        }
    }
}
