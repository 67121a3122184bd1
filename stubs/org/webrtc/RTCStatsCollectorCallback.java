// Stand-in for WebRTC's RTCStatsCollectorCallback (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
