// Stand-in for WebRTC's RendererCommon (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class RendererCommon {
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL }

    public interface RendererEvents {}
}
