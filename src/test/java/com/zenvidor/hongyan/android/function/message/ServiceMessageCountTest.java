package com.zenvidor.hongyan.android.function.message;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

/** The messages tab counts the texts from the service account ("1000") on its 客服 row. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMessageCountTest {

    @Test
    public void textsFromTheServiceAccountAddUpOnTheMessagesTab() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ActivityController<MainActivity> main = ImChatTest.openMessagesTab(api);
            TextView count = main.get().findViewById(R.id.tv_service_msg_count);

            RongIMClient.getInstance().receiveMessage("1000", TextMessage.obtain("欢迎来到红颜"));
            Screens.await(() -> "1".contentEquals(count.getText()));
            RongIMClient.getInstance().receiveMessage("1000", TextMessage.obtain("有问题请留言"));
            Screens.await(() -> "2".contentEquals(count.getText()));

            assertEquals("2", count.getText().toString());
        }
    }
}
