/*
 * Callbacks for playback start, progress in milliseconds, finish and cancellation.
 */
package com.zenvidor.hongyan.android.prefs;

public interface AudioPlayListener {
    public void onStart();

    public void onProgress(int currentTimeMillis);

    public void onFinish();
    public void onCancel();
}
