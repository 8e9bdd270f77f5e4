/*
 * Keeps the voice chat room's floating view and its ongoing notification in step with commands
 * sent as start intents. The static helpers startRoomStatus and startRoomNotification build
 * intents whose "channel" extra selects the branch in onStartCommand. Both branches read the
 * launch bundle held by the application. One VoiceChatManager, created in onCreate, is kept in a
 * static field so the static helpers can reach it without a service reference.
 */
package com.zenvidor.hongyan.android.function.voicechat.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomActivity;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.utils.ToastUtil;

public class ChatRoomService extends Service {
    /**
     * Static and assigned only in onCreate, so it stays null until the service has been created
     * once; the static helpers check for that.
     */
    private static VoiceChatManager voiceManager;
    /**
     * Per service instance, so the notification permission toast appears at most once until the
     * service is recreated.
     */
    private boolean permissionWarned = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        voiceManager = new VoiceChatManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = ((sfApplication) getApplication()).getLaunchBundle();
        int channel = intent.getIntExtra("channel", 0);
        // Channel 0 drives the floating view and channel 1 the notification; a missing extra reads
        // as 0, and other values are ignored.
        switch (channel) {
            case 0:
                boolean show = intent.getBooleanExtra("show_status", false);
                boolean quit = intent.getBooleanExtra("quit", false);
                applyRoomStatus(show, quit, bundle);
                break;
            case 1:
                boolean isShow = intent.getBooleanExtra("show_notification", false);
                updateNotification(isShow, bundle);
                break;
            default:
                break;
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return START_REDELIVER_INTENT;
    }

    /**
     * The view is shown only when show is true and a launch bundle exists; show=true with a null
     * bundle falls into the removal branch. Removal happens only while the view is showing,
     * passing false when quitting and true otherwise.
     */
    private void applyRoomStatus(boolean show, boolean quit, Bundle bundle) {
        if (show && bundle != null) {
            voiceManager.showFromBundle(bundle);
        } else {
            if (voiceManager.isShowing()) {
                if (quit) {
                    // 退出房间
                    voiceManager.removeFloatView(false);
                } else {
                    voiceManager.removeFloatView(true);
                }
            }
        }
    }

    private void updateNotification(boolean launchStatus, Bundle bundle) {
        if (launchStatus && bundle != null) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            // The notification is still built and posted when notifications are disabled; only the
            // toast depends on this check.
            if (!manager.areNotificationsEnabled() && !permissionWarned) {
                ToastUtil.showToast(getString(R.string.text_notification_permission));
                permissionWarned = true;
            }
            ChatRoomDetailBean roomDetailBean = (ChatRoomDetailBean) bundle.getSerializable("room_detail_bean");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "room");
            builder.setSmallIcon(R.drawable.hongyan_icon);
            // A missing room bean gives empty title and text rather than failing.
            builder.setContentTitle(roomDetailBean == null ? "" : roomDetailBean.getRoom_name());
            builder.setContentText(roomDetailBean == null ? "" : roomDetailBean.getOwner_nickname());
            Intent launchIntent = new Intent(this, ChatRoomActivity.class);
            launchIntent.putExtra("room_detail_bean", roomDetailBean);
            launchIntent.putExtra("floatview_resume", true);
            // Bundle.getInt yields 0 when "pos_num" is absent.
            launchIntent.putExtra("pos_num", bundle.getInt("pos_num"));
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras on every update.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            builder.setVibrate(new long[]{0});
            // Ongoing, so the user cannot swipe it away; only cancel on the same id removes it.
            builder.setOngoing(true);
            Notification notification = builder.build();
            // The same id is used by cancel here and in onDestroy, and posting again replaces the
            // earlier notification.
            manager.notify(12321, notification);
        } else {
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            manager.cancel(12321);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        manager.cancel(12321);
    }

    /**
     * Extra keys must match the ones onStartCommand reads for channel 0.
     */
    public static void startRoomStatus(Context context, boolean show, boolean quit) {
        Intent intent = new Intent(context, ChatRoomService.class);
        intent.putExtra("show_status", show);
        intent.putExtra("quit", quit);
        intent.putExtra("channel", 0);
        context.startService(intent);
    }

    /**
     * Extra keys must match the ones onStartCommand reads for channel 1.
     */
    public static void startRoomNotification(Context context, boolean show) {
        Intent intent = new Intent(context, ChatRoomService.class);
        intent.putExtra("show_notification", show);
        intent.putExtra("channel", 1);
        context.startService(intent);
    }

    /**
     * Does nothing before the service has been created.
     */
    public static void setVoiceEnabled(boolean voiceOn) {
        if (null != voiceManager) {
            voiceManager.removeFloatView(voiceOn);
        }
    }

    public static void stopVoice() {
        if (null != voiceManager) {
            voiceManager.quitRoom();
        }
    }

    // The names callers use for the helpers in this class.
    public static void switchRoom(Context context, boolean show, boolean quit) { startRoomStatus(context, show, quit); }
    public static void switchService(Context context, boolean show) { startRoomNotification(context, show); }
    public static void quitRoom() { stopVoice(); }
    public static boolean isRunning() { return isRoomActive(); }
    public static void exit(boolean voiceOn) { setVoiceEnabled(voiceOn); }

    public static boolean isVoiceOn() {
        return null != voiceManager && voiceManager.isShowing();
    }

    /**
     * Returns false before the service has been created; otherwise reports whether the manager is
     * registered.
     */
    public static boolean isRoomActive() {
        if (null != voiceManager) {
            return voiceManager.isRegistered();
        }
        return false;
    }
}
