// Stand-in for WebRTC's DefaultVideoDecoderFactory (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {}
}
