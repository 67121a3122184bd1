// Stand-in for WebRTC's VideoSink (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
