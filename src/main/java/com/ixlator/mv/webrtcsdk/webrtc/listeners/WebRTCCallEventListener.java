package com.ixlator.mv.webrtcsdk.webrtc.listeners;

/**
 * Callbacks for ICE gathering completion, call failure of a SIP dialog, and camera switches.
 */
public interface WebRTCCallEventListener {
    void onIceGatheringComlete();
    void callFailed(int dialogId);
    void cameraSwitched(boolean isFrontCamera);
}
