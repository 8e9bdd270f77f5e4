/*
 * Drives a chat room's message list: it wires up the RecyclerView with a vertical layout, item
 * spacing, an adapter and a gesture detector, and then feeds it messages. Each incoming message is
 * handed to the RoomStateManager singleton, which returns the full list that the adapter then
 * shows. The userScrolled flag is shared by the scroll listener, message arrival and reset. It
 * decides whether the list jumps to the newest message or shows a new-message tip instead. The
 * controller also shows entrance banners and family badge dialogs, using the wearing badge it gets
 * from setWearingBadge or from room heart beats. release dismisses the dialogs and removes the
 * controller from RoomHeartBeatManager.
 */
package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.entrance.Entrance;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;
import com.zenvidor.hongyan.android.function.family.view.BadgeUpgradeDialog;
import com.zenvidor.hongyan.android.function.family.view.JoinFamilyDialog;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.adapter.ChatRoomMessageAdapter;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomCommonBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomHeartBeatBean;
import com.zenvidor.hongyan.android.function.voicechat.event.MessageListTapEvent;
import com.zenvidor.hongyan.android.function.voicechat.message.EntranceMessage;
import com.zenvidor.hongyan.android.utils.DensityUtils;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMessageController implements GestureDetector.OnGestureListener, BadgeUpgradeDialog.UpgradeCallback, ChatRoomDetailFragment.PanelVisibilityListener,
        RoomHeartBeatManager.HeartBeatListener{

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private RecyclerView messageList;
    private TextView nicknameView;
    private ImageView backgroundView, topboardView, mvpView;
    private LinearLayout newMessageTip;
    private Entrance entranceView;

    /**
     * True once the list has moved vertically. It is cleared when a downward scroll reaches the
     * last item, or on reset.
     */
    private boolean userScrolled = false;

    private int listHeight;

    private Context context;
    private LinearLayoutManager layoutManager;

    private GestureDetectorCompat gestureDetector;

    private ChatRoomMessageAdapter messageAdapter;

    private View rootView;
    private ChatRoomDetailFragment fragment;

    /**
     * Always the list most recently returned by RoomStateManager (or the trimmed copy from
     * resetMessages); it is replaced, never edited in place.
     */
    private List<RoomCommonBean> messages;

    private BadgeUpgradeDialog familyBadgeDialog;
    private FamilyMineInfo.WearingBadge wearingBadge;
    private JoinFamilyDialog popupDialog;

    public ChatRoomMessageController(ChatRoomDetailFragment fragment, Context context, View view){
        this.context = context;
        this.fragment = fragment;
        this.rootView = view;
        familyBadgeDialog = new BadgeUpgradeDialog(context, this);
        popupDialog = new JoinFamilyDialog(context);
        messages = new ArrayList<>();
        initViews();

    }

    /**
     * Acts only when roomId is the room on screen; any open badge dialog is dismissed first so the
     * new notice replaces it. If the user already wears this family's badge, an acknowledgement is
     * shown. Otherwise a badge is built from familyId, the room's family name and lvl, and offered
     * for wearing alongside the current badge.
     */
    public void showFamilyNotice(int roomId, int familyId, int lvl, String uName) {
        if(fragment.getRoomDetail().getRoom_id() == roomId){
            if (familyBadgeDialog.isShowing()) {
                familyBadgeDialog.dismiss();
            }
            if(wearingBadge != null && familyId == wearingBadge.getFamily_id()){
                familyBadgeDialog.showAcknowledge(fragment.getRoomDetail().getRoom_picture(), fragment.getRoomDetail().getRoom_name(), uName,
                        fragment.getRoomDetail().getFamily_name(), lvl);
            }else {
                FamilyMineInfo.WearingBadge badgeUnwear = new FamilyMineInfo.WearingBadge();
                badgeUnwear.setFamily_id(familyId);
                badgeUnwear.setFamily_name(fragment.getRoomDetail().getFamily_name());
                badgeUnwear.setLevel(lvl);
                familyBadgeDialog.showWearable(fragment.getRoomDetail().getRoom_picture(), fragment.getRoomDetail().getRoom_name(), uName,
                        fragment.getRoomDetail().getFamily_name(), lvl, badgeUnwear, wearingBadge);
            }
        }
    }

    public void setWearingBadge(FamilyMineInfo.WearingBadge wearingBadge) {
        this.wearingBadge = wearingBadge;
    }

    private void initViews(){
        entranceView = (Entrance) rootView.findViewById(R.id.ll_entrance);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);

        messageList = (RecyclerView) rootView.findViewById(R.id.rcv_comment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_bg);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(layoutManager);

        // Puts 12dp between items; SpaceItemDecoration leaves the first item with no gap above it.
        messageList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(12.0F)));
        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Scrolls back to the last item whenever the list's bottom edge moves up, so the
                // newest message stays in view.
                if (oldBottom > bottom) {//list got shorter
                    messageList.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                }
            }
        });
        gestureDetector = new GestureDetectorCompat(context, this);

        messageAdapter = new ChatRoomMessageAdapter(context);
        messageList.setAdapter(messageAdapter);
        messageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any vertical movement, up or down, marks the list as moved away from the bottom.
                if (dy != 0) {
                    userScrolled = true;
                }
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // Example: 5 visible children, first visible position 15 and 20 items gives 5
                    // + 15 >= 20, so the last item is showing and the flag is cleared. This check
                    // only runs while scrolling down.
                    if (visibleItemCount + layoutManager.findFirstVisibleItemPosition() >= totalItemCount) {//last item
                        userScrolled = false;
                    }
                }
            }
        });
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Returns false so the RecyclerView still gets the touch; the gesture detector
                // only watches it.
                return false;
            }
        });

        topboardView = (ImageView) rootView.findViewById(R.id.iv_topboard);
        mvpView = (ImageView) rootView.findViewById(R.id.iv_mvp);

        newMessageTip = (LinearLayout) rootView.findViewById(R.id.ll_message);
        newMessageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToBottom();
                newMessageTip.setVisibility(View.GONE);
            }
        });
        messageList.post(new Runnable() {
            @Override
            public void run() {
                listHeight = messageList.getHeight();
            }
        });
    }

    /**
     * Shows at most one tip, in the order topboard, then MVP, then family member. It does nothing
     * for null content, for messages that are not EntranceMessage, or when the nickname is null.
     */
    public void showEntranceTips(MessageContent content){
        if(content == null){
            return;
        }
        if(content instanceof EntranceMessage){
            EntranceMessage entranceMessage = (EntranceMessage) content;
            if (entranceMessage.getNickname() == null) {
                return;
            }
            if(entranceMessage.getTopboard() == 1){
                entranceView.showTopboardTips(entranceMessage.getTipsTxt(), entranceMessage.getNickname());
            }else if(entranceMessage.getMVP() == 1){
                entranceView.showMvpTips(entranceMessage.getTipsTxt(), entranceMessage.getNickname());
            }else if(entranceMessage.getIs_family_member() == 1){
                entranceView.showFamilyMemberTips(entranceMessage.getTipsTxt(), entranceMessage.getNickname());
            }
        }
    }

    /**
     * A null message is still passed on, as null content; the result is the manager's whole
     * message list, not only the new entry.
     */
    public List<RoomCommonBean> convertMessages(Message message){
        if(message == null){
            return RoomStateManager.getInstance().addMessage(null);
        }else{
            return RoomStateManager.getInstance().addMessage(message.getContent());
        }
    }

    public void onMessageReceived(final Message message){
        // Entrance tips are shown before the list update; entrance messages are also added to the
        // list through convertMessages below.
        if (message != null && message.getContent() instanceof EntranceMessage) {
            if (message.getContent() != null) {
                showEntranceTips(message.getContent());
            }
        }

        messages = convertMessages(message);

        messageAdapter.onDataChanged(messages);
        // The tip appears only when the adapter reports overflow and the list has been moved; in
        // every other case the list jumps to the newest message.
        if (messageAdapter.hasOverflow() && userScrolled) {//不在底部而且添加了新的数据
            newMessageTip.setVisibility(View.VISIBLE);
        } else {
            scrollToBottom();
        }

    }

    // The names the message handlers use for onMessageReceived, resetMessages and showFamilyNotice.
    public void addMessage(Message message) { onMessageReceived(message); }
    public void clearMessages() { resetMessages(); }
    public void updateFamilyInfo(int roomId, int familyId, int lvl, String uName) { showFamilyNotice(roomId, familyId, lvl, uName); }

    public void scrollToBottom(){
        messageList.scrollToPosition(messages.size() - 1);
    }

    public void resetMessages(){
        // Keeps only the first two messages, or fewer if there are fewer (10 messages become 2, 1
        // stays 1). The ArrayList copy stops the list from being a view onto the old one. The
        // manager is trimmed the same way, so the next addMessage builds on those same two.
        messages = new ArrayList<>(messages.subList(0, Math.min(2, messages.size())));
        // Cleared so that messages arriving after the reset scroll into view again.
        userScrolled = false;
        RoomStateManager.getInstance().keepTopTwo();
        messageAdapter.onDataChanged(messages);
        messageList.smoothScrollToPosition(messages.size()-1);
    }

    @Override
    public void onPanelVisibilityChanged(boolean shown) {


    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A single tap on the list is broadcast on the EventBus and hides the new-message tip.
        EventBus.getDefault().post(new MessageListTapEvent());
        newMessageTip.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Any drag on the list also hides the tip.
        newMessageTip.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    /**
     * 释放资源
     * */
    public void release(){
        // Both dialogs are dismissed and the heart beat listener is removed.
        if(familyBadgeDialog.isShowing()){
            familyBadgeDialog.dismiss();
        }

        if (popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        RoomHeartBeatManager.getInstance().removeListener(this);
    }

    @Override
    public void onConfirm() {
        // Called back by the badge dialog; opens the join dialog unless it is already showing.
        if (!popupDialog.isShowing()) {
            popupDialog.show();
        }
    }

    @Override
    public void onHeartBeat(RoomHeartBeatBean bean) {
        // Each heart beat replaces whatever badge setWearingBadge stored earlier.
        wearingBadge = bean.getWore_emblem();
    }

    /**
     * Adds a fixed gap above every list item except the one at adapter position 0.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration{
        private int spacing;

        public SpaceItemDecoration(int space){
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: with the 12dp spacing from initViews, item 0 gets no top offset and items
            // 1, 2 and so on each get 12dp above them.
            if(parent.getChildAdapterPosition(view) != 0){
                outRect.top = spacing;
            }
        }
    }
}
