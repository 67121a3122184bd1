// Stand-in for WebRTC's CameraEnumerator (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
