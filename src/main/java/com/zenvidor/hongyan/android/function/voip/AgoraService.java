/*
 * Starts VoIP initialization on a worker thread each time the service is started. In onCreate it
 * puts itself in the foreground in a way that depends on the API level. From API 26 it creates a
 * high-importance notification channel and calls startForeground with an empty notification. From
 * API 18 to 25 it starts CancelService instead, and below 18 it does neither. CancelService enters
 * the foreground briefly under its own notification id. 100 ms later, on a scheduler thread, it
 * leaves the foreground, cancels that notification and stops itself.
 */
package com.zenvidor.hongyan.android.function.voip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.prefs.TaskExecutor;
import com.zenvidor.hongyan.android.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

public class AgoraService extends Service {

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
            startService(new Intent(this, CancelService.class));

        } else if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            NotificationManager nm = (NotificationManager) sfApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        "zenvidor001",
                        ToastUtils.getAppName(this),
                        NotificationManager.IMPORTANCE_HIGH
                );

                // From API 26 the channel must exist before a notification that names it is
                // posted.
                nm.createNotificationChannel(notificationChannel);
                startForeground(1, new Notification.Builder(getApplicationContext(), "zenvidor001").build());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on a worker pool so initialize does not block the main thread; it runs again on
        // every start command.
        TaskExecutor.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                VoipManager.getInstance().initialize();
            }
        });
        // Returns the restart mode that Service uses by default.
        return super.onStartCommand(intent, flags, startId);
    }

    public static class CancelService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Below API 18 the service does nothing and asks to be restarted if it is killed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return START_STICKY;
            }
            // Uses its own notification id, separate from the 1 used by the outer service.
            startForeground(2683, new Notification.Builder(this).build());

            TaskExecutor.getInstance().getScheduledExecutor().schedule(new Runnable() {
                @Override
                public void run() {
                    // Leaves the foreground and removes its notification; the explicit cancel by
                    // the same id follows.
                    stopForeground(true);
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(2683);
                    stopSelf();
                }
            }, 100, TimeUnit.MILLISECONDS);
            return super.onStartCommand(intent, flags, startId);
        }

    }
}
