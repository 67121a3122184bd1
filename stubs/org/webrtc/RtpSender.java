// Stand-in for WebRTC's RtpSender (WebRTC ships only as a native Android build, which cannot load in the JVM).
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;
    private final DtmfSender dtmf;

    RtpSender(MediaStreamTrack track) {
        this.track = track;
        dtmf = track instanceof AudioTrack ? new DtmfSender(track) : null;
    }

    public DtmfSender dtmf() {
        return dtmf;
    }

    public String id() {
        return track.id();
    }

    public RtpParameters getParameters() {
        RtpParameters parameters = new RtpParameters();
        RtpParameters.Codec codec = new RtpParameters.Codec();
        codec.name = track instanceof AudioTrack ? "opus" : "VP8";
        parameters.codecs.add(codec);
        RtpParameters.Encoding encoding = new RtpParameters.Encoding();
        encoding.ssrc = track.ssrc;
        parameters.encodings.add(encoding);
        return parameters;
    }
}
