/*
 * Receives one YUV frame with its width and height, a rotation in degrees and a front-camera
 * mirror flag as an int.
 */
package com.zenvidor.hongyan.android.function.voip.videoprocess;

public interface ProgressCallback {

	public void onProcessYUV(final byte[] yuv, final int width, final int height,
			final int rotateDegree, final int isFrontCameraMirror) ;
	
}
