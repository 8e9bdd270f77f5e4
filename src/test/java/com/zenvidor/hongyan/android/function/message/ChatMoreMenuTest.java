package com.zenvidor.hongyan.android.function.message;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** The chat's extension panel "more" entry opens the block/report menu of the conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreMenuTest {

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void morePluginOpensTheBlockAndReportMenu() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            ImChatTest.openMessagesTab(api);
            ImChatTest.answerChatWithBeauty(api, "2002", 5);
            ActivityController<ImConversationActivity> chat = ImChatTest.openChat(api, "2002");
            ImConversationFragment fragment = (ImConversationFragment) chat.get().getSupportFragmentManager()
                    .findFragmentById(R.id.rong_content);
            View bar = fragment.getExtension();
            button(bar, "+").performClick();
            Button more = button(bar, chat.get().getString(R.string.plugin_more));
            assertNotNull(more);
            more.performClick();
            ImChatTest.settle();

            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertNotNull("no menu opened", menu);
            assertTrue(menu.isShowing());
            assertNotNull(menu.getContentView().findViewById(R.id.pull_black_tv));
            assertNotNull(menu.getContentView().findViewById(R.id.report_tv));
        }
    }
}
