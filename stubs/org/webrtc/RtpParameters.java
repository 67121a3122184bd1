// Stand-in for WebRTC's RtpParameters (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
    public static class Codec {
        public String name;
    }

    public static class Encoding {
        public boolean active = true;
        public Long ssrc;
        public Integer maxBitrateBps;
    }

    public final List<Codec> codecs = new ArrayList<>();
    public final List<Encoding> encodings = new ArrayList<>();
}
