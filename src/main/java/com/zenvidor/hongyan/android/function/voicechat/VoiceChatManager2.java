/*
 * Starts entry into a voice chat room. It sends an enter request and opens ChatRoomActivity on
 * success: at once when no room is loaded, at once when the same room is already loaded, and
 * otherwise only after the current VoIP channel reports that it was left. roomRequest is static
 * and shared by both enter methods, so a second enter call returns while a request is still
 * running. For failures, an error entry with code 2 shows a dialog offering to buy, and any other
 * failure shows a toast. The shared instance also relays VoiceChatCallback events to a single
 * listener.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.PermissionChecker;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.MicroPosBean;
import com.zenvidor.hongyan.android.function.voicechat.controller.RoomHeartBeatManager;
import com.zenvidor.hongyan.android.function.voicechat.request.EnterRoomRequest;
import com.zenvidor.hongyan.android.function.voicechat.request.QuitRoomRequest;
import com.zenvidor.hongyan.android.function.voicechat.service.ChatRoomService;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.permission.PermissionUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

import org.json.JSONObject;

public class VoiceChatManager2 implements VoiceChatCallback {
    private final static String TAG = VoiceChatManager2.class.getSimpleName();

    public interface RoomJoinListener {
        void onEnterSuccess();

        void onEnterFailed();
    }

    private static VoiceChatManager2 instance = null;
    private static EnterRoomRequest roomRequest;

    private VoiceChatCallback callback;

    /**
     * The instance is created on first call, and later calls return the same object.
     */
    public static VoiceChatManager2 getInstance() {
        if (instance == null) {
            instance = new VoiceChatManager2();
        }
        return instance;
    }

    /**
     * Only one listener is held. A new call replaces it, and null stops the relaying.
     */
    public void setListener(VoiceChatCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMicroPosUpdate(int num, MicroPosBean microPosBean) {
        // Each relayed event is dropped while no listener is set.
        if (callback != null) {
            callback.onMicroPosUpdate(num, microPosBean);
        }
    }

    @Override
    public void onRoomEvent(int remoteId, int uid, int broadcaster) {
        if (callback != null) {
            callback.onRoomEvent(remoteId, uid, broadcaster);
        }
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        if (callback != null) {
            callback.onAudioVolume(speakers, totalVolume);
        }
    }

    public static void enterRoom(final Context context, final int roomId) {
        // Without the audio permission, the microphone group is requested. On grant, the method
        // calls itself again so the check passes and the request goes out. Denial only shows a
        // toast.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED) {
            PermissionUtils.request(new String[]{Manifest.permission_group.MICROPHONE})
                    .callback(new PermissionUtils.PermissionResultCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            if (permissionsGranted.size() >= 1) {
                                enterRoom(context, roomId);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            ToastUtil.showToast(R.string.permission_denied_forever_tips);
                        }
                    })
                    .start();
        } else {
            // An enter request already in flight makes this call a no-op.
            if (roomRequest != null && roomRequest.isRunning()) {
                return;
            }
            roomRequest = new EnterRoomRequest(roomId, new BaseRequest.ResponseCallback<ChatRoomDetailBean>() {
                @Override
                public void onSuccess(final ChatRoomDetailBean bean) {
                    if (!ChatRoomManager.getInstance().isRoomLoaded()) {
                        ChatRoomActivity.start(context, bean);
                    } else {
                        // When a room is already loaded, the new room screen opens only once the
                        // current VoIP channel reports that it was left.
                        VoipManager.getInstance().setCallback(new VoipManager.VoipCallback() {
                            @Override
                            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

                            }

                            @Override
                            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                                ChatRoomActivity.start(context, bean);
                            }

                            @Override
                            public void onConnectionLost() {

                            }

                            @Override
                            public void onRemoteEvent(int remoteId, int uid, int broadcaster, int status) {

                            }
                        });
                        // Re-entering the room that is already loaded reuses its session: voice is
                        // enabled and the screen opens at once. For any other room, voice is
                        // disabled and opening waits for onLeaveChannel.
                        if (ChatRoomManager.getInstance().isRoomLoaded() &&
                                ChatRoomManager.getInstance().getRoomDetail() != null &&
                                bean.getRoom_id() == ChatRoomManager.getInstance().getRoomDetail().getRoom_id()) {
                            ChatRoomService.setVoiceEnabled(true);
                            ChatRoomActivity.start(context, bean);
                        } else {
                            ChatRoomService.setVoiceEnabled(false);
                        }
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    // Every error entry is checked. The first entry with code 2 shows its message
                    // in a dialog whose positive button opens PurchaseActivity, and returns so no
                    // toast appears. Otherwise the first error message is shown as a toast.
                    for (int i = 0; i < error.getErrors().size(); i++) {
                        ApiError.ErrorEntry entry = error.getErrors().get(i);
                        if (entry.getCode() == 2) {
                            new AlertDialog.Builder(context)
                                    .setMessage(entry.getMessage())
                                    .setPositiveButton(context.getString(R.string.title_go_to_charge), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PurchaseActivity.start(context, 1, 0);
                                        }
                                    })
                                    .setNegativeButton(context.getString(R.string.btn_refuse), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                            return;
                        }
                    }
                    ToastUtil.showToast(error.getFirstMessage());
                }
            });
            if (!roomRequest.isRunning()) {
                roomRequest.execute();
            }
        }
    }

    /**
     * Works like enterRoom without the permission check, and reports the outcome to listener.
     * onEnterSuccess is called each time the room screen opens, and also after leaving a loaded
     * room whose voice is off.
     */
    public static void enterRoomWithCallback(final Context context, final int roomId, final RoomJoinListener listener) {
        if (roomRequest != null && roomRequest.isRunning()) {
            return;
        }
        roomRequest = new EnterRoomRequest(roomId, new BaseRequest.ResponseCallback<ChatRoomDetailBean>() {
            @Override
            public void onSuccess(final ChatRoomDetailBean bean) {
                if (!ChatRoomManager.getInstance().isRoomLoaded()) {
                    ChatRoomActivity.start(context, bean);
                    listener.onEnterSuccess();
                } else {
                    VoipManager.getInstance().setCallback(new VoipManager.VoipCallback() {
                        @Override
                        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

                        }

                        @Override
                        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                            ChatRoomActivity.start(context, bean);
                            listener.onEnterSuccess();
                        }

                        @Override
                        public void onConnectionLost() {

                        }

                        @Override
                        public void onRemoteEvent(int remoteId, int uid, int broadcaster, int status) {

                        }
                    });
                    if (ChatRoomManager.getInstance().isRoomLoaded() &&
                            ChatRoomManager.getInstance().getRoomDetail() != null &&
                            bean.getRoom_id() == ChatRoomManager.getInstance().getRoomDetail().getRoom_id()) {
                        ChatRoomService.setVoiceEnabled(true);
                        ChatRoomActivity.start(context, bean);
                        listener.onEnterSuccess();
                    } else if (ChatRoomManager.getInstance().isRoomLoaded() && !ChatRoomService.isVoiceOn()) {
                        leaveRoom(ChatRoomManager.getInstance().getRoomDetail().getRoom_id());
                        listener.onEnterSuccess();
                    } else {
                        // Another room is loaded with voice on: voice is disabled and the listener
                        // hears nothing until onLeaveChannel fires.
                        ChatRoomService.setVoiceEnabled(false);
                    }
                }
            }

            @Override
            public void onFailure(ApiError error) {
                for (int i = 0; i < error.getErrors().size(); i++) {
                    ApiError.ErrorEntry entry = error.getErrors().get(i);
                    if (entry.getCode() == 2) {
                        new AlertDialog.Builder(context)
                                .setMessage(entry.getMessage())
                                .setPositiveButton(context.getString(R.string.title_go_to_charge), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PurchaseActivity.start(context, 1, 0);
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.btn_refuse), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        // On the code 2 path, neither listener method is called.
                        return;
                    }
                }
                listener.onEnterFailed();
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        if (!roomRequest.isRunning()) {
            roomRequest.execute();
        }
    }

    /**
     * Leaves a room on the server by id after resetting the heartbeat, leaving the RTC channel if
     * an engine exists and clearing the launch bundle. Unlike VoiceChatManager.quitRoom, it does
     * not change ChatRoomManager's loaded flag or the room services.
     */
    private static void leaveRoom(int roomId) {
        RoomHeartBeatManager.getInstance().reset();
        if (VoipManager.getInstance().getRtcEngine() != null) {
            VoipManager.getInstance().getRtcEngine().leaveChannel();
        }
        sfApplication.getInstance().clearLaunchBundle();
        QuitRoomRequest quitRoomRequest = new QuitRoomRequest(roomId, new BaseRequest.ResponseCallback<JSONObject>() {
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
