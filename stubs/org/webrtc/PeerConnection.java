// Stand-in for WebRTC's PeerConnection (WebRTC ships only as a native Android build, which cannot load in the JVM): SDP from the added streams, ICE on 127.0.0.1, callbacks on its own signaling thread.
package org.webrtc;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Moves no media and runs no connectivity checks: the loopback socket is bound only to supply a
 * port for the one host candidate, and ICE counts as connected once gathering has run and a remote
 * description is set.
 */
public class PeerConnection {
    public enum IceGatheringState { GATHERING, COMPLETE }

    public enum IceConnectionState { CONNECTED, DISCONNECTED, FAILED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER }

    public enum RtcpMuxPolicy { NEGOTIATE }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public RtcpMuxPolicy rtcpMuxPolicy;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final long GATHERING_MS = 200;
    private static final Random random = new Random();

    private final Observer observer;
    private final ScheduledExecutorService signaling = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "PeerConnection signaling");
        thread.setDaemon(true);
        return thread;
    });
    private final List<MediaStream> localStreams = new CopyOnWriteArrayList<>();
    private final Map<MediaStreamTrack, RtpSender> senders = new HashMap<>();
    private final DatagramSocket socket;
    private final String candidate;
    private final String sessionId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
    private final String cname = token(16);
    private final String fingerprint;
    private int sdpVersion;
    private String iceUfrag = token(4);
    private String icePwd = token(24);
    private SignalingState signalingState = SignalingState.STABLE;
    private MediaStream remoteStream;
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile SessionDescription gatheredFor;
    private volatile long connectedAt;

    PeerConnection(Observer observer) {
        this.observer = observer;
        try {
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        } catch (SocketException e) {
            throw new IllegalStateException(e);
        }
        candidate = "candidate:1 1 udp 2122260223 127.0.0.1 " + socket.getLocalPort() + " typ host generation 0";
        StringBuilder hash = new StringBuilder();
        // The fingerprint is 32 random bytes, not the SHA-256 of a DTLS certificate as in WebRTC,
        // and no certificate backs it.
        for (int i = 0; i < 32; i++) {
            hash.append(i == 0 ? "" : ":").append(String.format("%02X", random.nextInt(256)));
        }
        fingerprint = hash.toString();
    }

    public boolean addStream(MediaStream stream) {
        localStreams.add(stream);
        signaling.execute(observer::onRenegotiationNeeded);
        return true;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signaling.execute(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, offer(constraints))));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signaling.execute(() -> {
            if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called in wrong state: " + signalingState);
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, answer()));
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signaling.execute(() -> apply(sdpObserver, sdp, true));
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signaling.execute(() -> apply(sdpObserver, sdp, false));
    }

    public SessionDescription getLocalDescription() {
        SessionDescription sdp = localDescription;
        if (sdp == null || gatheredFor != sdp) {
            return sdp;
        }
        StringBuilder text = new StringBuilder();
        for (List<String> block : blocks(sdp.description)) {
            for (String line : block) {
                text.append(line).append("\r\n");
            }
            if (block.get(0).startsWith("m=") && !block.get(0).split(" ")[1].equals("0")) {
                text.append("a=").append(candidate).append("\r\n");
            }
        }
        return new SessionDescription(sdp.type, text.toString());
    }

    public synchronized List<RtpSender> getSenders() {
        List<RtpSender> list = new ArrayList<>();
        for (MediaStream stream : localStreams) {
            List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
            tracks.addAll(stream.videoTracks);
            for (MediaStreamTrack track : tracks) {
                list.add(senders.computeIfAbsent(track, RtpSender::new));
            }
        }
        return list;
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        signaling.execute(() -> callback.onStatsDelivered(new RTCStatsReport(stats())));
    }

    public void dispose() {
        signaling.shutdownNow();
        socket.close();
    }

    private void apply(SdpObserver sdpObserver, SessionDescription sdp, boolean local) {
        boolean offer = sdp.type == SessionDescription.Type.OFFER;
        if (sdp.description == null || !sdp.description.startsWith("v=0")) {
            sdpObserver.onSetFailure("Failed to parse SessionDescription.");
            return;
        }
        if (offer == (signalingState == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER))) {
            sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
            return;
        }
        SignalingState next = !offer ? SignalingState.STABLE : local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
        if (local) {
            localDescription = sdp;
        } else {
            remoteDescription = sdp;
        }
        if (next != signalingState) {
            signalingState = next;
            observer.onSignalingChange(next);
        }
        sdpObserver.onSetSuccess();
        if (local) {
            // Gathering here is a fixed 200 ms timer that yields a single loopback host candidate.
            signaling.schedule(() -> gather(sdp), GATHERING_MS, TimeUnit.MILLISECONDS);
        } else {
            addRemoteTracks(sdp);
            connect();
        }
    }

    private void gather(SessionDescription sdp) {
        if (localDescription != sdp) {
            return;
        }
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        gatheredFor = sdp;
        List<List<String>> blocks = blocks(sdp.description);
        observer.onIceCandidate(new IceCandidate(blocks.size() > 1 ? value(blocks.get(1), "a=mid:") : null, 0, candidate));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        connect();
    }

    /**
     * Goes straight to CONNECTED without the CHECKING state WebRTC reports first, and this stub
     * never emits DISCONNECTED or FAILED.
     */
    private void connect() {
        if (connectedAt == 0 && gatheredFor != null && remoteDescription != null) {
            connectedAt = System.currentTimeMillis();
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    private void addRemoteTracks(SessionDescription sdp) {
        List<RtpReceiver> added = new ArrayList<>();
        for (List<String> block : blocks(sdp.description)) {
            String[] m = block.get(0).split(" ");
            if (!block.get(0).startsWith("m=") || m[1].equals("0") || !sends(direction(block))) {
                continue;
            }
            String msid = value(block, "a=msid:");
            String[] ids = msid != null && msid.contains(" ") ? msid.split(" ") : new String[] {"remote", m[0].substring(2)};
            if (remoteStream == null) {
                remoteStream = new MediaStream(ids[0]);
            }
            // Only the first audio and first video section become remote tracks; later sections of
            // a kind already present are skipped, where WebRTC adds a track for each.
            if (m[0].equals("m=audio") && remoteStream.audioTracks.isEmpty()) {
                AudioTrack track = new AudioTrack(ids[1]);
                remoteStream.addTrack(track);
                added.add(new RtpReceiver(track));
            } else if (m[0].equals("m=video") && remoteStream.videoTracks.isEmpty()) {
                VideoTrack track = new VideoTrack(ids[1]);
                remoteStream.addTrack(track);
                added.add(new RtpReceiver(track));
            }
        }
        if (!added.isEmpty() && remoteStream.audioTracks.size() + remoteStream.videoTracks.size() == added.size()) {
            observer.onAddStream(remoteStream);
        }
        for (RtpReceiver receiver : added) {
            observer.onAddTrack(receiver, new MediaStream[] {remoteStream});
        }
    }

    private String offer(MediaConstraints constraints) {
        // Only the IceRestart, OfferToReceiveAudio and OfferToReceiveVideo constraints are read;
        // audio is offered for receiving unless set to false, video only when set to true.
        if ("true".equals(constraints.get("IceRestart"))) {
            iceUfrag = token(4);
            icePwd = token(24);
        }
        int port = socket.getLocalPort();
        StringBuilder media = new StringBuilder();
        MediaStreamTrack audio = track(true);
        // The audio section is always present, with a fixed codec list, even when no audio track
        // was added.
        section(media, "m=audio " + port + " UDP/TLS/RTP/SAVPF 111 0 126", "0",
                direction(audio != null, !"false".equals(constraints.get("OfferToReceiveAudio"))), "actpass",
                List.of("a=rtpmap:111 opus/48000/2", "a=rtpmap:0 PCMU/8000", "a=rtpmap:126 telephone-event/8000"), audio);
        MediaStreamTrack video = track(false);
        boolean receiveVideo = "true".equals(constraints.get("OfferToReceiveVideo"));
        if (video != null || receiveVideo) {
            section(media, "m=video " + port + " UDP/TLS/RTP/SAVPF 96", "1", direction(video != null, receiveVideo), "actpass",
                    List.of("a=rtpmap:96 VP8/90000"), video);
            return header("0 1") + media;
        }
        return header("0") + media;
    }

    private String answer() {
        StringBuilder media = new StringBuilder();
        StringBuilder mids = new StringBuilder();
        List<List<String>> blocks = blocks(remoteDescription.description);
        for (int i = 1; i < blocks.size(); i++) {
            List<String> block = blocks.get(i);
            String[] m = block.get(0).split(" ", 4);
            String mid = value(block, "a=mid:");
            mid = mid != null ? mid : String.valueOf(i - 1);
            boolean open = !m[1].equals("0");
            MediaStreamTrack track = track(m[0].equals("m=audio"));
            String remote = direction(block);
            List<String> codecs = new ArrayList<>();
            for (String line : block) {
                // The answer copies the offer's codec lines as they are, with no codec
                // negotiation.
                if (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:")) {
                    codecs.add(line);
                }
            }
            section(media, m[0] + " " + (open ? socket.getLocalPort() : 0) + " " + m[2] + " " + m[3], mid,
                    direction(open && track != null && receives(remote), open && sends(remote)), "active", codecs, track);
            mids.append(mids.length() == 0 ? "" : " ").append(mid);
        }
        return header(mids.toString()) + media;
    }

    private String header(String mids) {
        StringBuilder streams = new StringBuilder();
        for (MediaStream stream : localStreams) {
            streams.append(' ').append(stream.id);
        }
        return "v=0\r\no=- " + sessionId + " " + (++sdpVersion) + " IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "a=group:BUNDLE " + mids + "\r\na=msid-semantic: WMS" + streams + "\r\n";
    }

    private void section(StringBuilder sdp, String mLine, String mid, String direction, String setup, List<String> codecs, MediaStreamTrack track) {
        List<String> lines = new ArrayList<>(List.of(mLine, "c=IN IP4 127.0.0.1", "a=ice-ufrag:" + iceUfrag, "a=ice-pwd:" + icePwd,
                "a=fingerprint:sha-256 " + fingerprint, "a=setup:" + setup, "a=mid:" + mid, "a=" + direction, "a=rtcp-mux"));
        lines.addAll(codecs);
        if (sends(direction)) {
            for (MediaStream stream : localStreams) {
                if (stream.audioTracks.contains(track) || stream.videoTracks.contains(track)) {
                    lines.add("a=msid:" + stream.id + " " + track.id());
                }
            }
            lines.add("a=ssrc:" + track.ssrc + " cname:" + cname);
        }
        for (String line : lines) {
            sdp.append(line).append("\r\n");
        }
    }

    private MediaStreamTrack track(boolean audio) {
        for (MediaStream stream : localStreams) {
            List<? extends MediaStreamTrack> tracks = audio ? stream.audioTracks : stream.videoTracks;
            if (!tracks.isEmpty()) {
                return tracks.get(0);
            }
        }
        return null;
    }

    /**
     * Statistics are made up from the time since connecting: one 160-byte packet per 20 ms, no
     * loss or jitter, audio only; for example 1 s after connecting gives 50 packets and 8000 bytes
     * in each reported direction.
     */
    private Map<String, RTCStats> stats() {
        Map<String, RTCStats> stats = new LinkedHashMap<>();
        List<String> local = audioBlock(localDescription);
        List<String> remote = audioBlock(remoteDescription);
        MediaStreamTrack audio = track(true);
        if (connectedAt == 0 || local == null || remote == null) {
            return stats;
        }
        long now = System.currentTimeMillis();
        long packets = (now - connectedAt) / 20;
        if (sends(direction(local)) && audio != null) {
            Map<String, Object> members = new LinkedHashMap<>();
            members.put("ssrc", audio.ssrc);
            members.put("kind", "audio");
            members.put("packetsSent", packets);
            members.put("bytesSent", packets * 160);
            String id = "RTCOutboundRTPAudioStream_" + audio.ssrc;
            stats.put(id, new RTCStats(now * 1000, "outbound-rtp", id, members));
        }
        if (receives(direction(local))) {
            String ssrc = value(remote, "a=ssrc:");
            Map<String, Object> members = new LinkedHashMap<>();
            members.put("ssrc", ssrc == null ? 0 : Long.parseLong(ssrc.split(" ")[0]));
            members.put("kind", "audio");
            members.put("packetsReceived", packets);
            members.put("bytesReceived", packets * 160);
            members.put("packetsLost", 0);
            members.put("jitter", 0.0);
            String id = "RTCInboundRTPAudioStream_" + members.get("ssrc");
            stats.put(id, new RTCStats(now * 1000, "inbound-rtp", id, members));
        }
        return stats;
    }

    private static List<String> audioBlock(SessionDescription sdp) {
        if (sdp != null) {
            for (List<String> block : blocks(sdp.description)) {
                if (block.get(0).startsWith("m=audio")) {
                    return block;
                }
            }
        }
        return null;
    }

    private static List<List<String>> blocks(String sdp) {
        List<List<String>> blocks = new ArrayList<>();
        blocks.add(new ArrayList<>());
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                blocks.add(new ArrayList<>());
            }
            if (!line.isEmpty()) {
                blocks.get(blocks.size() - 1).add(line);
            }
        }
        return blocks;
    }

    private static String value(List<String> block, String prefix) {
        for (String line : block) {
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length());
            }
        }
        return null;
    }

    private static String direction(List<String> block) {
        for (String line : block) {
            if (line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                return line.substring(2);
            }
        }
        return "sendrecv";
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    private static boolean sends(String direction) {
        return direction.equals("sendrecv") || direction.equals("sendonly");
    }

    private static boolean receives(String direction) {
        return direction.equals("sendrecv") || direction.equals("recvonly");
    }

    private static String token(int length) {
        StringBuilder token = new StringBuilder();
        while (token.length() < length) {
            token.append(Character.forDigit(random.nextInt(36), 36));
        }
        return token.toString();
    }
}
