// Stand-in for WebRTC's SurfaceTextureHelper (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class SurfaceTextureHelper {
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {}
}
