package com.zenvidor.hongyan.android.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.function.gift.SendGiftActivity;
import com.zenvidor.hongyan.android.function.message.provide.GiftMessage;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Sending a gift from a chat (GF1): the chat's gift icon opens the gift grid of the IM send list,
 * with the balance; a gift the balance covers goes out (api:sendgift_v2, then a gift message in the
 * chat), one it doesn't cover opens the charge page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class SendGiftTest {

    // gift 3 was on show only in 1970: the grid leaves it out
    private static final String GIFTS = "{\"list\":[{\"id\":1,\"name\":\"玫瑰\",\"gold\":10,\"type\":1},"
            + "{\"id\":2,\"name\":\"钻戒\",\"gold\":520,\"type\":1},"
            + "{\"id\":3,\"name\":\"跑车\",\"gold\":30,\"type\":6,\"show_start\":1,\"show_end\":2}]}";

    private SendGiftActivity openGifts(ApiServer api) throws Exception {
        Screens.await(SendGiftTest::giftRequestsDone); // the app start's own catalogue requests have their answers
        ImChatTest.openMessagesTab(api);
        ImChatTest.answerChatWithBeauty(api, "2002", 5);
        api.ok("giftlist_all_v2", GIFTS).ok("sendgiftlist_v2", "{\"gift_ids\":[2,3,1]}")
                .ok("usergold", "{\"gold\":100}").ok("user/basic", "{\"hide_give\":0}");
        ImConversationActivity chat = ImChatTest.openChat(api, "2002").get();
        Screens.takeStarted();
        chat.findViewById(R.id.ivSendGift).performClick();
        Intent intent = Screens.awaitStarted(SendGiftActivity.class);
        assertEquals("2002", intent.getStringExtra("girlId"));
        assertEquals(1, intent.getIntExtra("scene", 0));
        SendGiftActivity gifts = Robolectric.buildActivity(SendGiftActivity.class, intent).setup().get();
        Screens.await(() -> grid(gifts) != null && grid(gifts).getCount() == 2
                && "100".equals(text(gifts, R.id.tv_user_account_balance)));
        assertEquals(Arrays.asList("钻戒", "520"), ImChatTest.texts(cell(grid(gifts), 0)));
        assertEquals(Arrays.asList("玫瑰", "10"), ImChatTest.texts(cell(grid(gifts), 1)));
        return gifts;
    }

    @Test
    public void aGiftTheBalanceCoversGoesOutAndShowsInTheChat() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            SendGiftActivity gifts = openGifts(api);
            api.ok("sendgift_v2", "{\"honey\":10}");
            GridView grid = grid(gifts);
            grid.performItemClick(cell(grid, 1), 1, 1);
            gifts.findViewById(R.id.btn_im_send).performClick();
            Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);

            ApiServer.Call sent = api.lastCall("sendgift_v2");
            assertEquals("1", sent.params.get("gift_id"));
            assertEquals("2002", sent.params.get("beauty_uid"));
            assertEquals("1", sent.params.get("scene"));
            assertEquals("2002", sent.params.get("relate_id"));
            assertEquals("1", sent.params.get("lian_num"));
            assertEquals(gifts.getString(R.string.send_gift_success), ShadowToast.getTextOfLatestToast());
            GiftMessage message = null;
            for (Conversation c : RongIM.getInstance().getConversationList(Conversation.ConversationType.PRIVATE)) {
                if (c.getTargetId().equals("2002")) {
                    message = (GiftMessage) c.getLatestMessage().getContent();
                }
            }
            assertNotNull("no gift message in the chat", message);
            assertEquals("1", message.getIconID());
            assertEquals(10, message.getHoney());
        }
    }

    @Test
    public void aGiftAboveTheBalanceOpensTheChargePage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            SendGiftActivity gifts = openGifts(api);
            GridView grid = grid(gifts);
            grid.performItemClick(cell(grid, 0), 0, 0);
            gifts.findViewById(R.id.btn_im_send).performClick();
            Intent charge = Screens.awaitStarted(ChargeActivity.class);
            assertNotNull(charge);
            assertEquals(2, charge.getIntExtra("scene", 0));
            assertNull(api.lastCall("sendgift_v2"));
        }
    }

    private static GridView grid(SendGiftActivity gifts) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gifts.findViewById(R.id.viewpager);
        return pager.getChildCount() == 0 ? null : (GridView) pager.getChildAt(0);
    }

    /** The gift cell the grid's adapter makes for position (the grid may not be laid out). */
    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(SendGiftActivity gifts, int id) {
        return ((TextView) gifts.findViewById(id)).getText().toString();
    }

    private static boolean giftRequestsDone() {
        try {
            for (String name : new String[]{"giftListRequest", "liveSendRequest", "imSendRequest",
                    "chatroomSendRequest", "chatroomNormalSendRequest"}) {
                Field field = GiftManager.class.getDeclaredField(name);
                field.setAccessible(true);
                BaseRequest<?> request = (BaseRequest<?>) field.get(GiftManager.getInstance());
                if (request != null && request.isRunning()) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
