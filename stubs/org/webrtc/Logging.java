// Stand-in for WebRTC's Logging (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    public static void enableLogToDebugOutput(Severity severity) {}
}
