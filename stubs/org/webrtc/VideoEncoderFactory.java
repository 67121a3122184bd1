// Stand-in for WebRTC's video encoder factory interface (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public interface VideoEncoderFactory {}
