/*
 * Shows a draggable floating overlay window for a voice chat room while the full room screen is
 * closed, and keeps the local user's microphone role and mute state in step with room messages and
 * server heartbeats. showFromBundle must run first because it sets roomDetail, which addFloatView
 * reads for the picture, name, subtitle and room id. While shown, the manager is registered with
 * sfApplication for events and with RoomHeartBeatManager. Incoming messages reach
 * onEventMainThread, and heartbeats reach onHeartBeat. Both compare against microId, the seat
 * number the local user holds, which is -1 once the user leaves a seat and is mirrored into
 * ChatRoomManager's current tag id. Tapping the overlay reopens the room and keeps the session,
 * while the close button quits it.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.MicroPosBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomHeartBeatBean;
import com.zenvidor.hongyan.android.function.voicechat.controller.RoomStateManager;
import com.zenvidor.hongyan.android.function.voicechat.controller.RoomHeartBeatManager;
import com.zenvidor.hongyan.android.function.voicechat.message.BlockMicroMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.CleanChannelMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.DownMicroNotifyMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.ForbideMircroMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.KickOffUserMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.PadLockMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.UpperMicroNotifyMessage;
import com.zenvidor.hongyan.android.function.voicechat.messagewrap.RoomMessageHolder;
import com.zenvidor.hongyan.android.function.voicechat.request.QuitRoomRequest;
import com.zenvidor.hongyan.android.function.voicechat.service.ChatRoomService;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.mob.tools.utils.DeviceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONObject;

public class VoiceChatManager implements RoomHeartBeatManager.HeartBeatListener {
    private final String TAG = VoiceChatManager.class.getSimpleName();

    private Context context;

    /**
     * showing guards addFloatView against adding a second overlay. registered records whether this
     * manager is currently signed up with sfApplication for events.
     */
    private boolean showing = false;
    private boolean registered = false;

    /**
     * Captured once at construction. updateWindowPosition uses it to convert a top-based drag
     * position into the bottom-based offset that the layout gravity needs.
     */
    private int screenHeight = 0;

    private View floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private int microId;
    private int windowX, windowY;

    private ChatRoomDetailBean roomDetail;

    public VoiceChatManager(Context context) {
        this.context = context;
        // From Android O onward, apps must use TYPE_APPLICATION_OVERLAY for overlays, so
        // TYPE_PHONE is kept only for older releases.
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        layoutParams = new WindowManager.LayoutParams(type);
        //设置不获得焦点
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //TRANSLUCENT为透明
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.chat_room_window_width);
        layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.chat_room_window_height);
        // With START|BOTTOM gravity, layoutParams.x is measured from the start edge and
        // layoutParams.y upward from the bottom edge.
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;

        // These are the default overlay offsets. addFloatView reapplies them each time the overlay
        // is shown, so an earlier drag position is not kept.
        windowX = context.getResources().getDimensionPixelOffset(R.dimen.chat_room_window_x);
        windowY = context.getResources().getDimensionPixelOffset(R.dimen.chat_room_window_y);

        // The overlay is added through the application's window manager, not through the context
        // passed in.
        windowManager = (WindowManager) DeviceHelper.getApplication().getSystemService(Context.WINDOW_SERVICE);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public void showFromBundle(Bundle bundle) {
        roomDetail = (ChatRoomDetailBean) bundle.getSerializable("room_detail_bean");
        // The seat the user held in the room screen is carried over, so seat-specific messages can
        // still be matched while minimized.
        microId = ChatRoomManager.getInstance().getCurrentTagId();

        // 仅在有悬浮窗权限时显示
        if (com.linchaolong.android.floatingpermissioncompat.FloatingPermissionCompat.get().check(context)) {
            // Without overlay permission, nothing is added or registered, and showing stays false.
            addFloatView();
        }

    }

    private void addFloatView() {
        // While the overlay is shown, a repeated call does nothing.
        if (!showing) {
            // The manager unregisters before registering, and removes its heartbeat listener
            // before adding it again, so it is never signed up twice and never gets duplicate
            // events.
            if (registered) {
                sfApplication.unregisterEvent(this);
            }
            sfApplication.registerEvent(this);
            RoomHeartBeatManager.getInstance().removeListener(this);
            RoomHeartBeatManager.getInstance().addListener(this);
            showing = true;
            registered = true;
            floatView = LayoutInflater.from(context).inflate(R.layout.layout_room_floatview, null);
            ImageLoader.getInstance().display(roomDetail.getRoom_picture(), (CircleImageView) floatView.findViewById(R.id.iv_room_pic));
            ((TextView) floatView.findViewById(R.id.tv_room_name)).setText(roomDetail.getRoom_name());
            // The subtitle line is hidden instead of left blank when there is no subtitle.
            if (!TextUtils.isEmpty(roomDetail.getRoom_subtitle())) {
                ((TextView) floatView.findViewById(R.id.tv_nickname)).setText(roomDetail.getRoom_subtitle());
                floatView.findViewById(R.id.tv_nickname).setVisibility(View.VISIBLE);
            } else {
                floatView.findViewById(R.id.tv_nickname).setVisibility(View.GONE);
            }

            // Closing clears the VoIP callback and removes the overlay with reopen=false, which
            // quits the room if ChatRoomManager still marks it as loaded.
            floatView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoipManager.getInstance().setCallback(null);
                    removeFloatView(false);
                }
            });
            layoutParams.x = windowX;
            layoutParams.y = windowY;
            windowManager.addView(floatView, layoutParams);
            // The touch listener consumes every event, so taps reach this click listener only
            // through performClick in its ACTION_UP branch.
            floatView.setOnTouchListener(touchListener);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The room is reopened first, then the overlay is removed with reopen=true, so
                    // the room session is not quit.
                    VoiceChatManager2.enterRoom(context, roomDetail.getRoom_id());
                    removeFloatView(true);
                }
            });
        }
    }

    /**
     * With reopen=true, the user is going back into the room: the room is not quit and only the
     * heartbeat listener is dropped, while event registration stays. With reopen=false, the room
     * is quit only if it is still marked loaded, which stops a second quit after quitRoom has
     * already cleared that flag.
     */
    public void removeFloatView(boolean reopen) {
        if (floatView != null) {
            if (!reopen && ChatRoomManager.getInstance().isRoomLoaded()) {
                quitRoom();
            }
            windowManager.removeView(floatView);
            floatView = null;

            if (reopen) {
                RoomHeartBeatManager.getInstance().removeListener(this);
            }
        }
        // The flag is reset even when no overlay exists, so a later addFloatView can show it
        // again.
        showing = false;
    }

    /**
     * Local teardown runs before the server request: events, the loaded flag, the heartbeat, the
     * VoIP channel, the room status service and notification, and the launch bundle. The room is
     * therefore left locally whatever the server replies.
     */
    public void quitRoom() {
        registered = false;
        sfApplication.unregisterEvent(this);
        ChatRoomManager.getInstance().setRoomLoaded(false);
        RoomHeartBeatManager.getInstance().reset();
        leaveVoipChannel();
        ChatRoomService.startRoomStatus(context, false, true);
        ChatRoomService.startRoomNotification(context, false);
        sfApplication.getInstance().clearLaunchBundle();

        // roomDetail is null only if showFromBundle never ran, and then no quit request is sent.
        if (roomDetail != null) {
            final QuitRoomRequest quitRoomRequest = new QuitRoomRequest(roomDetail.getRoom_id(), new BaseRequest.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {

                }

                @Override
                public void onFailure(ApiError error) {

                }
            });
            quitRoomRequest.execute();
        }
    }

    public void leaveVoipChannel() {
        VoipManager.getInstance().leaveChannel();
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void onEventMainThread(RoomMessageHolder holder) {
        Message message = holder.getMessage();
        // Every message is first handed to RoomStateManager, whatever its type. Only the types
        // below also change the local audio state.
        RoomStateManager.getInstance().addMessage(message.getContent());

        AccountInfo info = AccountManager.getInstance().getAccountInfo();
        // The user is taken off a seat only when the message names the seat the user holds. The
        // user then becomes audience and microId becomes -1, both here and in ChatRoomManager.
        if (message.getContent() instanceof DownMicroNotifyMessage) {
            if (microId == ((DownMicroNotifyMessage) message.getContent()).getMicroID()) {
                setSpeakerRole(false);
                microId = -1;
                ChatRoomManager.getInstance().setCurrentTagId(microId);
            }
        } else if (message.getContent() instanceof ForbideMircroMessage) {
            if (((ForbideMircroMessage) message.getContent()).getMicroID() == microId) {
                // A nonzero forbidden value mutes the user. Zero goes through muteLocalAudio's
                // unmute rules, so it may leave the stream muted.
                muteLocalAudio(((ForbideMircroMessage) message.getContent()).getForbidden() != 0);
            }
        } else if (message.getContent() instanceof UpperMicroNotifyMessage) {
            // The account uid is a string and is parsed for the comparison. When it matches, the
            // user has taken a seat: the seat is recorded, the role becomes speaker, and
            // heartbeats start for this room and seat at the room's interval.
            if (((UpperMicroNotifyMessage) message.getContent()).getUserID() == Integer.valueOf(info.getUid())) {
                microId = ((UpperMicroNotifyMessage) message.getContent()).getMicroID();
                ChatRoomManager.getInstance().setCurrentTagId(microId);

                setSpeakerRole(true);
                RoomHeartBeatManager.getInstance().startHeartBeat(roomDetail.getRoom_id(), microId, roomDetail.getHeartbeat_interval());
            }
        } else if (message.getContent() instanceof KickOffUserMessage || message.getContent() instanceof PadLockMessage) {
            int uid = 0;
            if (message.getContent() instanceof KickOffUserMessage) {
                uid = ((KickOffUserMessage) message.getContent()).getUserID();
            } else if (message.getContent() instanceof PadLockMessage) {
                uid = ((PadLockMessage) message.getContent()).getUserID();
            }
            if (uid == Integer.valueOf(info.getUid())) {
                VoipManager.getInstance().setCallback(null);
                quitRoom();
                removeFloatView(false);
            }
        } else if (message.getContent() instanceof BlockMicroMessage) {
            if (((BlockMicroMessage) message.getContent()).getMicroID() == microId) {
                // A block value of 0 sets the speaker role and any other value sets audience. In
                // both cases the seat is given up.
                setSpeakerRole(((BlockMicroMessage) message.getContent()).getBlock() == 0);
                microId = -1;
                ChatRoomManager.getInstance().setCurrentTagId(microId);
            }
        } else if (message.getContent() instanceof CleanChannelMessage) {
            RoomStateManager.getInstance().keepTopTwo();
        }
    }

    public void setSpeakerRole(boolean isSpeaker) {
        if (VoipManager.getInstance().getRtcEngine() != null) {
            // 1 为主播，2 为观众
            if (isSpeaker) {
                VoipManager.getInstance().getRtcEngine().setClientRole(1);
            } else {
                VoipManager.getInstance().getRtcEngine().setClientRole(2);
            }
        }
    }

    /**
     * Muting is always applied. Unmuting is applied only while VoipManager reports the channel
     * joined and isMicMuted is false, so a server unmute does not override that mic state.
     */
    public void muteLocalAudio(boolean forbidden) {
        if (forbidden) {
            VoipManager.getInstance().getRtcEngine().muteLocalAudioStream(forbidden);
        } else if (VoipManager.getInstance().isJoined() && !VoipManager.getInstance().isMicMuted()) {
            VoipManager.getInstance().getRtcEngine().muteLocalAudioStream(forbidden);
        }
    }

    @Override
    public void onHeartBeat(RoomHeartBeatBean bean) {
        List<MicroPosBean> microPosBeans = bean.getMicrophones();
        for (MicroPosBean p : microPosBeans) {
            if (p.getNum() == microId) {
                if (p.getUid() != 0) {
                    if (p.getStatus() == 0) {
                        //can speak
                        muteLocalAudio(false);
                    } else if (p.getStatus() == 1) {
                        muteLocalAudio(true);
                    }
                } else {
                    setSpeakerRole(false);
                }
            }
        }
    }

    /**
     * Tells a tap from a drag. downX/downY are the touch point inside the view, and the raw values
     * are screen coordinates. Once the finger has moved beyond the touch slop, later moves drag
     * the window.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        private boolean locked = false;
        private boolean moved = false;
        float downX, downY;
        float rawDownX, rawDownY;
        float lastX, lastY;
        private int minY = 0;//拖动时 y 的下限

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (locked) {
                return true;
            }

            // Example with a slop of 8: down at raw (100,500). A move to (105,503) is still a tap.
            // A move to (112,503) only sets moved, and dragging starts on the next move. Lifting
            // the finger at (105,503) with no larger move performs a click.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    downX = event.getX();
                    downY = event.getY();
                    rawDownX = event.getRawX();
                    rawDownY = event.getRawY();
                    lastX = rawDownX;
                    lastY = rawDownY;
                    break;
                case MotionEvent.ACTION_UP: {
                    if (isClick()) {
                        v.performClick();
                    }

                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    if (moved) {
                        dragWindow();
                    } else {
                        if (!isClick()) {
                            moved = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        // Measures the total distance from the down point, not the last step, so small moves that
        // add up past the slop still count as a drag.
        private boolean isClick() {
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            float deltaX = Math.abs(rawDownX - lastX);
            float deltaY = Math.abs(rawDownY - lastY);
            return deltaX <= touchSlop && deltaY <= touchSlop;
        }

        private void dragWindow() {
            // Subtracting the touch offset inside the view keeps the view's top-left corner under
            // the same part of the finger. y is clamped so the window is not dragged above the top
            // edge.
            int x = (int) (lastX - downX);
            int y = (int) (lastY - downY);
            Logger.debug("floatView", "x = " + x + "y = " + y);
            if (y < minY) {
                y = minY;
            }
            updateWindowPosition(x, y);
        }

        private void updateWindowPosition(int x, int y) {
            if (windowManager != null && floatView != null) {
                layoutParams.x = x;
                // Converts a top-based y to the bottom-gravity offset. For example, with a screen
                // height of 1920, a window height of 200 and a top y of 500, layoutParams.y
                // becomes 1220.
                layoutParams.y = screenHeight - y - layoutParams.height;
                windowManager.updateViewLayout(floatView, layoutParams);
            }
        }

    };
}
