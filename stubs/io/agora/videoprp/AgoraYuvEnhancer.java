// Stand-in for the Agora video beauty pre-processor (io.agora.videoprp, outside SDK, not available here).
package io.agora.videoprp;

import android.content.Context;

/** Smoothing, lightening and colour temperature for the local camera, each 0..1. */
public class AgoraYuvEnhancer {
    private boolean processing;
    private float smoothness;
    private float lightening;
    private float colorTemperature;

    public AgoraYuvEnhancer(Context context) {
    }

    public void StartPreProcess() {
        processing = true;
    }

    public void StopPreProcess() {
        processing = false;
    }

    public void SetSmoothnessFactor(float factor) {
        smoothness = clamp(factor);
    }

    public void SetLighteningFactor(float factor) {
        lightening = clamp(factor);
    }

    public void SetColorTemperature(float factor) {
        colorTemperature = clamp(factor);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
