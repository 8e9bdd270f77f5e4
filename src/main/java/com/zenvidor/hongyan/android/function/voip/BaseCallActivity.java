/*
 * Base screen for calls that wakes and keeps on the display. After joining a channel for a
 * received invite, it watches whether the call starts within about 14 seconds. onChannelJoined
 * starts a one-second polling runnable on the main-thread handler. onCallStarted stops it and
 * resets the count, and onCallAction or finishing the activity removes it. If the count reaches 15
 * first, the runnable reports REMOTE_NETWORK_ERROR through onCallAction, which subclasses can
 * override.
 */
package com.zenvidor.hongyan.android.function.voip;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.WindowManager;

import com.zenvidor.hongyan.android.activity.IActivity;

public class BaseCallActivity extends IActivity implements CallListener {

    protected boolean         remoteConnected = false;
    private   Handler         handler         = new Handler();
    private   Runnable        timeoutRunnable;
    private   int             retryCount      = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isScreenOn()) {
            // Acquired and released at once: ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire,
            // and no lock is held afterwards.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            wakeLock.acquire();
            wakeLock.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only when finishing, so a call screen that is merely stopped keeps its timeout running.
        if (isFinishing()) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Set for any state value, and nothing here resets it.
        remoteConnected = true;
    }

    @Override
    public void onCallAction(VoipConstants.CallAction action) {
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onCallStarted(int elapsed, VoipConstants.CallMediaType mediaType) {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
            retryCount = 0;
        }

    }

    @Override
    public void onChannelJoined(String channel) {
        if (VoipManager.getInstance().isInviteReceived()) {
            handler.removeCallbacks(timeoutRunnable);
            retryCount = 0;
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    // The first run is immediate and each later one comes 1 s after the last, so
                    // the 15th run, about 14 s after joining, reports the error.
                    if (retryCount >= 15) {
                        // Goes through the overridable method, so a subclass's handling runs; the
                        // runnable is not posted again after this.
                        BaseCallActivity.this.onCallDisconnected(VoipConstants.CallAction.REMOTE_NETWORK_ERROR);
                    } else {
                        handler.postDelayed(this, 1000L);
                    }
                }
            };
            handler.post(timeoutRunnable);
        }
    }

    // CallProxy and SingleCallActivity use other names for the callbacks above; each hands on to
    // the one with the same arguments.
    @Override
    public void onCallState(int state) { onCallConnected(state); }
    public void onCallConnected(int state) { onStateChanged(state); }
    @Override
    public void onCallDisconnected(VoipConstants.CallAction action) { onCallAction(action); }
    @Override
    public void onCallMediaChanged(int mediaState, VoipConstants.CallMediaType mediaType) { onCallStarted(mediaState, mediaType); }
    @Override
    public void onMessage(String message) { onCallFailed(message); }
    public void onCallFailed(String message) { onChannelJoined(message); }
    @Override
    public void onCallAnswered() { endCallUi(); }
    public void endCallUi() { }

    public void showShutUpDialog() {

    }
}
