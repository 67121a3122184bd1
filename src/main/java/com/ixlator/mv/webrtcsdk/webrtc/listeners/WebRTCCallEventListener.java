package com.ixlator.mv.webrtcsdk.webrtc.listeners;

/**
 * Callbacks for ICE gathering completion, call failure with an int reason, and camera switches.
 */
public interface WebRTCCallEventListener {
    void onIceGatheringComlete();
    void callFailed(int reason);
    void cameraSwitched(boolean isFrontCamera);
}
