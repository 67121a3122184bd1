// Stand-in for WebRTC's DtmfSender (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class DtmfSender {
    private static final StringBuilder sent = new StringBuilder();
    private final MediaStreamTrack track;

    DtmfSender(MediaStreamTrack track) {
        this.track = track;
    }

    public boolean canInsertDtmf() {
        return track.state() == MediaStreamTrack.State.LIVE;
    }

    public boolean insertDtmf(String tones, int duration, int interToneGap) {
        if (!canInsertDtmf() || !tones.matches("[0-9A-Da-d*#,]*")) {
            return false;
        }
        synchronized (sent) {
            sent.append(tones);
        }
        return true;
    }

    // Test hook: the tones every DtmfSender has sent since the last call.
    public static String takeSentTones() {
        synchronized (sent) {
            String tones = sent.toString();
            sent.setLength(0);
            return tones;
        }
    }
}
