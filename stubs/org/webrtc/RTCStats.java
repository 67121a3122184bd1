// Stand-in for WebRTC's RTCStats (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

import java.util.Map;

/**
 * Unlike WebRTC's RTCStats, this stub has no getters; its fields show only through toString.
 */
public class RTCStats {
    private final long timestampUs;
    private final String type;
    private final String id;
    private final Map<String, Object> members;

    RTCStats(long timestampUs, String type, String id, Map<String, Object> members) {
        this.timestampUs = timestampUs;
        this.type = type;
        this.id = id;
        this.members = members;
    }

    @Override
    public String toString() {
        StringBuilder json = new StringBuilder("{\"timestampUs\":" + timestampUs + ",\"type\":\"" + type + "\",\"id\":\"" + id + "\"");
        for (Map.Entry<String, Object> member : members.entrySet()) {
            Object value = member.getValue();
            json.append(",\"").append(member.getKey()).append("\":").append(value instanceof String ? "\"" + value + "\"" : value);
        }
        return json.append('}').toString();
    }
}
