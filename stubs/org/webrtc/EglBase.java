// Stand-in for WebRTC's EglBase (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public interface EglBase {
    interface Context {}

    Context getEglBaseContext();

    static EglBase create() {
        Context context = new Context() {};
        return () -> context;
    }
}
