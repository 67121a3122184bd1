// Stand-in for WebRTC's video decoder factory interface (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public interface VideoDecoderFactory {}
