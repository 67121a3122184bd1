// Stand-in for WebRTC's SdpObserver (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
