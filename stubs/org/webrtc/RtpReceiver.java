// Stand-in for WebRTC's RtpReceiver (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
