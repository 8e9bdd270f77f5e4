package com.zenvidor.hongyan.android.function.voicechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.function.infocard.popup.CardPopupFull;
import com.zenvidor.hongyan.android.function.infocard.popup.CardPopupLite;
import com.zenvidor.hongyan.android.function.infocard.popup.CardPopupWithHookUp;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.ui.MicWearHeaderView;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.testing.VoiceTestAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * I1/I2: a tap on a seated user in a voice room shows her card (which card depends on her role and
 * seat); the host's card offers a hook-up, sent when the balance holds 50 coins.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoCardTest {

    private static final String ROOM = "{\"room_id\":501,\"room_name\":\"夜聊\",\"channel_name\":\"room501\","
            + "\"owner_uid\":3003,\"owner_nickname\":\"Amy\",\"online_users\":12,\"heartbeat_interval\":30,"
            + "\"server_time\":1700000000,\"wore_emblem\":{}}";
    private static final String SEATS = "{\"online_users\":12,\"server_time\":1700000000,\"wore_emblem\":{},\"teams\":[],"
            + "\"microphones\":[{\"num\":1,\"uid\":3003,\"nickname\":\"Amy\",\"role\":1},"
            + "{\"num\":2,\"uid\":3004,\"nickname\":\"Lily\",\"role\":1},{\"num\":3,\"uid\":1005,\"nickname\":\"阿强\",\"role\":0}]}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VoiceTestAccount.login("1001", false);
    }

    private ChatRoomActivity room;

    /** Taps the seat at position of the open room; returns the card shown. */
    private PopupWindow tapSeat(int position) {
        RecyclerView seats = room.findViewById(R.id.layout_micro_pos);
        seats.measure(0, 0);
        seats.layout(0, 0, 1080, 600);
        View seat = seats.findViewHolderForAdapterPosition(position).itemView;
        ((MicWearHeaderView) seat.findViewById(R.id.avatar_user)).getAvatarPicView().performClick();
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Opens room 501 with three seated users, the account holding gold coins. */
    private void openRoom(ApiServer api, int gold) throws Exception {
        api.ok("room/enter/callback", "{}").ok("room/heartbeat", SEATS).ok("usergold", "{\"gold\":" + gold + "}");
        ChatRoomDetailBean bean = new Gson().fromJson(ROOM, ChatRoomDetailBean.class);
        Intent intent = new Intent(app, ChatRoomActivity.class).putExtra("room_detail_bean", bean);
        room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        RecyclerView seats = room.findViewById(R.id.layout_micro_pos);
        Screens.await(() -> seats.getAdapter() != null && seats.getAdapter().getItemCount() == 3);
    }

    /** The card's module rows as its adapter makes them (the popup is not laid out here). */
    private static View row(PopupWindow card, int position) {
        RecyclerView modules = card.getContentView().findViewById(R.id.rv_card);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = modules.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(modules, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void hostCardSendsAHookUpForTheRoomAndOtherSeatsShowTheirCards() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("giftlist_all_v2", "{\"list\":[{\"id\":9,\"name\":\"搭讪\",\"gold\":50,\"type\":1}]}");
            // the catalogue the app loads on start (a hook-up answer names its gift in it)
            Screens.await(() -> GiftManager.getInstance().findGiftById(9) != null);
            openRoom(api, 80);
            assertTrue(tapSeat(1) instanceof CardPopupFull);
            assertTrue(tapSeat(2) instanceof CardPopupLite);

            PopupWindow card = tapSeat(0);
            assertTrue(card instanceof CardPopupWithHookUp);
            assertTrue(card.isShowing());
            assertEquals("Amy", ((TextView) row(card, 0).findViewById(R.id.tv_user_name)).getText().toString());
            Screens.await(() -> app.getString(R.string.hook_up).equals(
                    ((TextView) row(card, 2).findViewById(R.id.tv_hook_up)).getText().toString()));

            api.ok("askmatch", "{\"honey\":5,\"is_burst\":0,\"gift_id\":9,\"qinmi_upgrade_gift\":\"{}\"}");
            row(card, 2).findViewById(R.id.ll_hook_up).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.btn_accept).performClick();
            Screens.await(() -> !card.isShowing());
            assertEquals("3003", api.lastCall("askmatch").params.get("beauty_uid"));
            assertEquals("501", api.lastCall("askmatch").params.get("room_id"));
            assertEquals(app.getString(R.string.send_gift_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void hookUpBelowFiftyCoinsOpensTheChargePageAndTheCardLeadsToHerPage() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            openRoom(api, 30);
            PopupWindow card = tapSeat(0);
            Screens.await(() -> app.getString(R.string.hook_up).equals(
                    ((TextView) row(card, 2).findViewById(R.id.tv_hook_up)).getText().toString()));
            Screens.takeStarted();
            row(card, 2).findViewById(R.id.ll_hook_up).performClick();
            assertEquals(app.getString(R.string.str_not_sufficient_funds), ShadowToast.getTextOfLatestToast());
            assertEquals(2, Screens.find(Screens.takeStarted(), ChargeActivity.class).getIntExtra("scene", 0));
            assertNull(api.lastCall("askmatch"));

            row(card, 3).findViewById(R.id.ll_index_container).performClick();
            assertEquals("3003", Screens.find(Screens.takeStarted(), GirlDetailActivity.class).getStringExtra("girl_detail_id"));
            assertFalse(card.isShowing());
        }
    }
}
