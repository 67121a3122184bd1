// Stand-in for WebRTC's MediaStreamTrack (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Unlike WebRTC, id(), kind() and state() still answer after dispose(), where the library throws
 * IllegalStateException for them as enabled() does.
 */
public class MediaStreamTrack {
    public enum State { LIVE, ENDED }

    private final String id;
    private final String kind;
    final long ssrc = ThreadLocalRandom.current().nextLong(1, 1L << 32);
    private volatile boolean enabled = true;
    private volatile State state = State.LIVE;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    public State state() {
        return state;
    }

    public boolean enabled() {
        checkTrack();
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        checkTrack();
        enabled = enable;
        return true;
    }

    public void dispose() {
        state = State.ENDED;
    }

    private void checkTrack() {
        if (state == State.ENDED) {
            throw new IllegalStateException("MediaStreamTrack has been disposed.");
        }
    }
}
