// Stand-in for WebRTC's AudioDeviceModule (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
