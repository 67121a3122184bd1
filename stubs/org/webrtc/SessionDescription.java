// Stand-in for WebRTC's SessionDescription (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class SessionDescription {
    public enum Type { OFFER, ANSWER }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
