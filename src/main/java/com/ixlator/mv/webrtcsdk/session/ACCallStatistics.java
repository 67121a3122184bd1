package com.ixlator.mv.webrtcsdk.session;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.RTCStats;

/**
 * A call's statistics: every report WebRTC delivered, and the RTP streams' figures Gson reads from them.
 */
public class ACCallStatistics {
    public Map<String, RTCStats> fullStats = new HashMap<>();
    public RTPInboundStatistics rtpInboundStats;
    public RTPOutboundStatistics rtpOutboundStats;

    public static class RTPInboundStatistics {
        public long packetsReceived;
        public long bytesReceived;
        public long packetsLost;
    }

    public static class RTPOutboundStatistics {
        public long packetsSent;
        public long bytesSent;
    }
}
