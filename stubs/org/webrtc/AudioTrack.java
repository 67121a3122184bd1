// Stand-in for WebRTC's AudioTrack (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, "audio");
    }
}
