// Stand-in for WebRTC's VideoSource (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class VideoSource {
    private final CapturerObserver capturerObserver = new CapturerObserver() {};

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void dispose() {}
}
