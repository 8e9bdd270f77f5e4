/*
 * Polls on a fixed schedule and offers two static lookups on a Context. The constructor stores a
 * Handler and a PayStatusCallback and creates one PollTimerTask that receives this instance. run()
 * schedules that task on the instance's Timer thread. The static helpers resolve a resource id by
 * name and type, and check whether package "com.tencent.mm" is installed.
 */
package com.cyvitro.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderQueryPoller {
    PayStatusCallback listener = null;
    Handler handler;
    Timer timer = new Timer();
    private TimerTask pollTask;
    int pollCount;

    public OrderQueryPoller(Handler handler, PayStatusCallback listener) {
        // The single task instance is bound here; java.util.Timer rejects scheduling the same
        // TimerTask twice, so run() can succeed only once per poller.
        this.pollTask = new PollTimerTask(this);
        this.listener = null;
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * 按名称和类型查找当前应用的资源 id
     *
     * @param context 上下文
     * @param name    资源名
     * @param type    资源类型
     * @return 资源 id，出错时为 0
     */
    public static int getResId(Context context, String name, String type) {
        int id = 0;
        try {
            // getIdentifier returns 0 when no resource matches, the same value returned after an
            // exception.
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    public static boolean isWeChatInstalled(Context context) {
        // Flag 0 requests basic PackageInfo only; the list is scanned linearly for an exact
        // package-name match.
        List packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if ("com.tencent.mm".equals(((PackageInfo) packages.get(i)).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void run() {
        // First run after 1.5 s, then every 1.5 s on the Timer's own background thread, not the
        // Handler's thread.
        this.timer.schedule(this.pollTask, 1500L, 1500L);
    }
}
