/*
 * Process-wide singleton that relays call events to one registered CallListener, so event sources
 * need not know which screen is listening. Each callback is dropped while no listener is set.
 */
package com.zenvidor.hongyan.android.function.voip;

import com.zenvidor.hongyan.android.log.Logger;

public class CallProxy implements CallListener {

    private static CallProxy instance;

    /**
     * Lazily creates the instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized CallProxy getInstance() {
        if (instance == null) {
            instance = new CallProxy();
        }
        return instance;
    }

    private CallProxy() {
    }

    /**
     * Only one listener is held: setCallListener replaces any earlier one, and passing null stops
     * delivery.
     */
    private CallListener mCallListener;

    public void setCallListener(CallListener callListener) {
        Logger.d("CallProxy", "setCallListener listener = " + callListener);
        this.mCallListener = callListener;
    }

    /**
     * Callbacks run on the caller's thread, so a listener that touches views must switch threads
     * itself, as CallViewController does for disconnects.
     */
    @Override
    public void onCallState(int state) {
        if (mCallListener != null) {
            mCallListener.onCallState(state);
        }
    }

    @Override
    public void onCallDisconnected(VoipConstants.CallAction action) {
        Logger.d("CallProxy", "CallProxy onCallDisconnected mCallListener = " + mCallListener);
        if (mCallListener != null) {
            mCallListener.onCallDisconnected(action);
        }
    }

    @Override
    public void onCallMediaChanged(int mediaState, VoipConstants.CallMediaType mediaType) {
        if (mCallListener != null) {
            mCallListener.onCallMediaChanged(mediaState, mediaType);
        }
    }

    @Override
    public void onMessage(String message) {
        if (mCallListener != null) {
            mCallListener.onMessage(message);
        }
    }

    // The names the call controllers use for the callbacks in this class.
    public void finishCall(VoipConstants.CallAction action) { onCallDisconnected(action); }
    public void onCallState(VoipConstants.CallAction action) { onCallDisconnected(action); }
    public void onJoinChannelSuccess(int uid) { onCallState(uid); }
    public void onChannelLeft() { onCallAnswered(); }

    @Override
    public void onCallAnswered() {
        if (mCallListener != null) {
            mCallListener.onCallAnswered();
        }
    }
}
