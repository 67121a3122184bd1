// Stand-in for WebRTC's DefaultVideoEncoderFactory (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {}
}
