/*
 * Switches the platform AudioManager into communication mode for a call and sends call audio to
 * the earpiece or over a Bluetooth SCO link, through one process-wide instance. The chosen route
 * is stored. startCall reapplies whichever route setAudioRoute last picked, and stopCall uses it
 * to decide whether SCO must be shut down before the mode goes back to normal.
 */
package com.ixlator.mv.webrtcsdk.audio;

import android.content.Context;
import android.media.AudioManager;

import com.ixlator.mv.webrtcsdk.useragent.IxlaTorUA;

/**
 * Puts the device's audio in call mode while a call is up, through the chosen route.
 */
public class WebRTCAudioManager {
    public enum AudioRoute { EARPIECE, BLUETOOTH }

    private static WebRTCAudioManager instance;
    private AudioRoute route = AudioRoute.EARPIECE;

    public static synchronized WebRTCAudioManager getInstance() {
        if (instance == null) {
            instance = new WebRTCAudioManager();
        }
        return instance;
    }

    /**
     * Looks the service up on every call through IxlaTorUA's context, which login sets, so these
     * methods need a login to have happened first.
     */
    private AudioManager audioManager() {
        return (AudioManager) IxlaTorUA.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void startCall() {
        audioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
        setAudioRoute(route);
    }

    public void stopCall() {
        AudioManager am = audioManager();
        if (route == AudioRoute.BLUETOOTH) {
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        }
        am.setMode(AudioManager.MODE_NORMAL);
    }

    public void setAudioRoute(AudioRoute route) {
        this.route = route;
        AudioManager am = audioManager();
        // Speakerphone is turned off for both routes.
        am.setSpeakerphoneOn(false);
        if (route == AudioRoute.BLUETOOTH) {
            am.startBluetoothSco();
            am.setBluetoothScoOn(true);
        } else {
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        }
    }
}
