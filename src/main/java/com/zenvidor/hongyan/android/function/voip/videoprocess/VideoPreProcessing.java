/*
 * Loads a native library when the class loads; startCapture passes the callback straight to native
 * capture, and enablePreProcessing forwards a flag to native code.
 */
package com.zenvidor.hongyan.android.function.voip.videoprocess;

public class VideoPreProcessing {
	
	static {
		System.loadLibrary("apm-plugin-video-preprocessing");
	}
	
	public void startCapture(ProgressCallback callback) {
		capture(callback);
	}
	
	public native void enablePreProcessing(boolean toEnable);

	public native void capture(ProgressCallback callback);

}
