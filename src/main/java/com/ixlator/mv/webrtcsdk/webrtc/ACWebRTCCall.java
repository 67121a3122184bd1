/*
 * Wraps one WebRTC peer connection for a call. initCall builds an audio track, an optional camera
 * video track and a single local stream. The public offer, answer, mute, DTMF, camera and
 * terminate methods then mostly submit their work to the shared executor and block on the result.
 * Peer connection and SDP observer callbacks feed back into the same object: they store the
 * created and gathered local SDP, attach the remote video track to a proxy sink, and report ICE
 * failure, gathering completion and camera switches to the event listener. The factory, executor,
 * RTC configuration, UI handler, local renderer, call count and camera timestamps are static, so
 * every instance shares them, and initCall must run before any executor-backed method. showVideo
 * supplies the renderers, and terminateCall tears everything down once, releasing the renderers
 * only when the last counted call ends.
 */
package com.ixlator.mv.webrtcsdk.webrtc;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.ixlator.mv.webrtcsdk.R;
import com.ixlator.mv.webrtcsdk.log.Log;
import com.ixlator.mv.webrtcsdk.session.ACCallStatistics;
import com.ixlator.mv.webrtcsdk.session.CallTermination;
import com.ixlator.mv.webrtcsdk.session.DTMF;
import com.ixlator.mv.webrtcsdk.session.ui.PercentFrameLayout;
import com.ixlator.mv.webrtcsdk.useragent.ACConfiguration;
import com.ixlator.mv.webrtcsdk.useragent.VideoConfiguration;
import com.ixlator.mv.webrtcsdk.useragent.WebRTCException;
import com.ixlator.mv.webrtcsdk.webrtc.listeners.WebRTCCallEventListener;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DtmfSender;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Class represents one web rtc call
 */

public class ACWebRTCCall {
    private static final String TAG = "ACWebRTCCall";
    /**
     * Static, so every call uses the factory passed to the most recent initCall to create sources,
     * tracks, the peer connection and the local stream.
     */
    private static PeerConnectionFactory factory;
    /**
     * Each track keeps one proxy sink object while its renderer target is swapped or cleared; a
     * null target makes the proxy drop frames instead of rendering them.
     */
    private final ProxyVideoSink localSink = new ProxyVideoSink();
    private final ProxyVideoSink remoteSink = new ProxyVideoSink();
    /**
     * The single local stream that holds the audio track and, when video is on, the camera track;
     * it is added to the peer connection once, in initCallInternal.
     */
    private MediaStream mediaStream;
    private VideoTrack localVideoTrack = null;
    private VideoTrack remoteVideoTrack = null;
    private AudioTrack localAudioTrack = null;
    private PeerConnection peerConnection;
    /**
     * Static like the factory and executor, so the configuration from the latest initCall is kept
     * for all instances.
     */
    private static PeerConnection.RTCConfiguration rtcConfiguration;

    /**
     * Reread from the peer connection on every gathered ICE candidate and reset to null before
     * each new offer or answer, so null means no candidate has arrived for the current
     * negotiation.
     */
    private String localSDP = null;
    private String remoteSDP;
    private ACCallStatistics stats = new ACCallStatistics();
    private static final String VIDEO_TRACK_ID = "1";
    private static final String AUDIO_TRACK_ID = "2";
    /**
     * The SDP exactly as createOffer or createAnswer produced it, before any gathered candidates
     * are merged in.
     */
    private String createdLocalSDP = null;
    private VideoSource videoSource;
    private EglBase rootEglBase;
    private CameraVideoCapturer videoCapturer;
    private AudioSource audioSource;

    private PercentFrameLayout localRenderLayout;
    private PercentFrameLayout remoteRenderLayout;
    /**
     * Static, unlike remoteRender, so a later showVideo on any instance replaces it for all; it is
     * released only when webRTCCount reaches zero.
     */
    private static SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;
    /**
     * Shared by every instance; each public wrapper submits its internal method here, which keeps
     * peer connection work on one executor rather than on the caller's thread.
     */
    private static ScheduledExecutorService executor;
    private ACSDPObserver sdpObserver = new ACSDPObserver();
    private boolean videoEnabled;
    private static Handler uiHandler;
    /**
     * Incremented by each constructor and decremented once per terminated call; zero is the signal
     * to release the static renderers and UI handler.
     */
    private static int webRTCCount = 0;
    /**
     * Video layout positions and camera capture settings read from ACConfiguration in the public
     * constructor; the private constructor leaves it null.
     */
    private VideoConfiguration config = null;
    private SurfaceTextureHelper surfaceTextureHelper;
    /**
     * Last state reported to PCObserver; terminateCall reads it to decide whether to wait for
     * teardown.
     */
    private PeerConnection.IceConnectionState iceConnectionState;
    private boolean terminated = false;
    /**
     * When true, an ICE FAILED state is not passed to callFailed; being static, it applies to
     * every call.
     */
    private static boolean handleBrokenConnection = false;
    private int dialogId;
    /**
     * Set by capturerCallback when a camera closes; createCapturer and initCallInternal wait until
     * WAITING_TIME has passed since this moment.
     */
    private static long captureEndTime = 0;
    /**
     * Set by capturerCallback when a camera opens; stopVideoCapturer waits until WAITING_TIME has
     * passed since this moment.
     */
    private static long captureStartTime = 0;
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    /**
     * Filled by createCapturer with the count of all camera devices; switchCameraInternal needs at
     * least two.
     */
    private static int numberOfCameras;
    /**
     * Prefixes matched against stats map keys to pick out the outbound and inbound audio RTP
     * entries in retrieveStats.
     */
    private static final String RTP_OUTBOUND_STATS = "RTCOutboundRTPAudioStream";
    private static final String RTP_INBOUND_STATS = "RTCInboundRTPAudioStream";
    private boolean videoMuted;
    /**
     * Forwards a successful front/back switch to the listener with the new facing; a switch error
     * is only logged.
     */
    private CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean frontCamera) {
            Log.d(TAG, "onCameraSwitchDone, frontCamera: " + frontCamera);
            if (webRTCCallEventListener != null) {
                webRTCCallEventListener.cameraSwitched(frontCamera);
            }
        }

        @Override
        public void onCameraSwitchError(String s) {
            Log.d(TAG, "onCameraSwitchError: " + s);
        }
    };
    /**
     * Milliseconds that must pass after the last camera open or close. Example: a camera closed
     * 1200 ms ago gives 3000 - 1200 = 1800 ms of sleep; one closed 5000 ms ago gives -2000 and no
     * sleep.
     */
    private static final long WAITING_TIME = 3000;
    private Object syncAddTrack = new Object();

    /**
     * Receives events from the peer connection created in initCallInternal and updates this call's
     * state and listener from them.
     */
    class PCObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            Log.d(TAG, "onSignalingChange: " + signalingState);
            if (signalingState == PeerConnection.SignalingState.STABLE) {

            }
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            // Stored before any branch runs, so terminateCall sees every state, including those
            // not handled below.
            ACWebRTCCall.this.iceConnectionState = iceConnectionState;
            Log.d(TAG, "onIceConnectionChange: " + iceConnectionState);
            Log.d(TAG, "ID: " + dialogId);
            if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                Log.d(TAG, "local sdp: " + peerConnection.getLocalDescription().description);

                // On CONNECTED the layout is reposted, because updateVideoView picks the connected
                // or connecting positions depending on whether a remote track is present.
                if (videoEnabled) {
                    if (uiHandler != null) {
                        Log.d(TAG, "updating video view ");
                        updateVideoView();
                    } else {
                        Log.d(TAG, "uiHandler null!!!");
                    }
                }
            } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                // FAILED is reported with this call's dialog ID, unless handleBrokenConnection is
                // set.
                if (webRTCCallEventListener != null) {
                    if (!handleBrokenConnection) {
                        webRTCCallEventListener.callFailed(dialogId);
                    }
                }
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Log.d(TAG, "onIceConnectionReceivingChange");

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            Log.d(TAG, "onIceGatheringChange:" + iceGatheringState);
            // COMPLETE means localSDP now holds every gathered candidate; the listener is told
            // only while the call is not terminated.
            if (iceGatheringState == PeerConnection.IceGatheringState.COMPLETE) {
                if (terminated) {
                    Log.d(TAG, "connection was closed already");
                    return;
                }
                if (webRTCCallEventListener != null) {
                    webRTCCallEventListener.onIceGatheringComlete();
                }
            }
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            Log.d(TAG, "onIceCandidate");
            Log.d(TAG, "onIceCandidate sdp:" + iceCandidate.sdp);
            Log.d(TAG, "onIceCandidate serverUrl:" + iceCandidate.serverUrl);

            // terminated is set as soon as terminateCall starts, so this returns before reading
            // the description of a connection that is being torn down.
            if (terminated) {
                Log.d(TAG, "connection was closed already");
                return;
            }
            // Each candidate is merged into the local description, so rereading it here keeps
            // localSDP as the latest SDP with all candidates gathered so far.
            localSDP = peerConnection.getLocalDescription().description;

        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            Log.d(TAG, "onIceCandidatesRemoved");
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            Log.d(TAG, "onAddStream");
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            Log.d(TAG, "onRemoveStream");

        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            Log.d(TAG, "onDataChannel");
        }

        @Override
        public void onRenegotiationNeeded() {
            Log.d(TAG, "onRenegotiationNeeded");
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            Log.d(TAG, "onAddTrack id: " + rtpReceiver.track().id());
            Log.d(TAG, "onAddTrack kind: " + rtpReceiver.track().kind());
            Log.d(TAG, "onAddTrack state: " + rtpReceiver.track().state());
            // Only video tracks that come with at least one stream go to addRemoteVideoTrack,
            // which uses the first stream; audio tracks only reach the enable below.
            if (mediaStreams != null && rtpReceiver.track().kind().toLowerCase().equals("video")) {
                Log.d(TAG, "mediaStreams.length: " + mediaStreams.length);
                addRemoteVideoTrack(mediaStreams[0]);

            }
            // Local audio is created disabled in initCallInternal and switched on here when a
            // remote track of any kind arrives.
            localAudioTrack.setEnabled(true);
        }
    }

    /**
     * One observer serves both the create and the set operations; every created description is
     * applied at once as the local description.
     */
    class ACSDPObserver implements SdpObserver {

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            Log.d(TAG, "onCreateSuccess");
            Log.d(TAG, "sessionDescription: " + sessionDescription.description);
            Log.d(TAG, "setLocalDescription");
            // peerConnection is null after terminateCallInternal, so a creation result that
            // arrives late is dropped.
            if (peerConnection == null) {
                Log.d(TAG, "Webrtc call is closed already");
                return;
            }
            // Passing this observer again routes the set result to onSetSuccess or onSetFailure,
            // which only log it.
            ACWebRTCCall.this.peerConnection.setLocalDescription(this, sessionDescription);
            // Recorded as soon as setLocalDescription has been requested, not after it succeeds.
            createdLocalSDP = sessionDescription.description;
        }

        @Override
        public void onSetSuccess() {
            Log.d(TAG, "onSetSuccess");

        }

        @Override
        public void onCreateFailure(String s) {
            Log.d(TAG, "onCreateFailure: " + s);

        }

        @Override
        public void onSetFailure(String s) {
            Log.d(TAG, "onSetFailure: " + s);

        }
    }


    /**
     * Null until the first offer or answer is created; never includes gathered candidates.
     */
    public String getCreatedLocalSDP() {
        return createdLocalSDP;
    }

    /**
     * Null when no candidate has arrived since the last offer or answer began; otherwise the SDP
     * with the candidates so far.
     */
    public String getLocalSDP() {
        return localSDP;
    }

    private WebRTCCallEventListener webRTCCallEventListener;

    /**
     * Counts the instance but leaves config and the listener null.
     */
    private ACWebRTCCall() {
        webRTCCount++;
    }

    /**
     * Each constructed call counts toward webRTCCount until terminateCall decrements it.
     */
    public ACWebRTCCall(WebRTCCallEventListener webRTCCallEventListener) {
        webRTCCount++;
        this.config = ACConfiguration.getConfiguration().getVideoConfiguration();
        this.webRTCCallEventListener = webRTCCallEventListener;
    }

    /**
     * Stores the peer's answer and applies it on the executor, blocking only until the
     * asynchronous set request is issued; its result goes to sdpObserver.
     */
    public void setRemoteSDPOnAnswer(String remoteSDP) {
        Log.d(TAG, "begin of setRemoteSDPOnAnswer");
        this.remoteSDP = remoteSDP;
        Future future = executor.submit(new Callable<Void>() {
            public Void call() throws Exception {
                setRemoteSDPOnAnswerInternal();
                Log.d(TAG, "end of setRemoteSDPOnAnswerInternal");
                return null;
            }
        });
        try {
            // get() makes the wrapper synchronous; an exception thrown by the task is caught here
            // and dropped.
            future.get();
        } catch (Exception e) {

        }
        Log.d(TAG, "end of setRemoteSDPOnAnswer");
    }

    private void setRemoteSDPOnAnswerInternal() {
        // Typed ANSWER because this side created the offer.
        SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, remoteSDP);
        Log.d(TAG, "setRemoteDescription for answered call");
        peerConnection.setRemoteDescription(sdpObserver, sdp);
    }

    /**
     * With hold true the offer asks to receive neither audio nor video; with hold false it asks
     * for audio, and for video only when video is enabled.
     */
    public void createOffer(boolean hold) {
        Log.d(TAG, "begin of createOffer");
        Future future = executor.submit(new Callable<Void>() {
            public Void call() throws Exception {
                createOfferInternal(hold);
                Log.d(TAG, "end of createOfferInternal");
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {

        }
        Log.d(TAG, "end of createOffer");
    }


    private void createOfferInternal(boolean hold) {
        Log.d(TAG, "Creating offer internal: hold =" + hold + " video= " + videoEnabled + " videomuted: " + videoMuted);
        // Cleared so getLocalSDP returns null until a candidate for this offer arrives.
        localSDP = null;
        MediaConstraints sdpMediaConstraints = createMediaConstraits(hold);

        peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
    }


    /**
     * Same flow as createOffer, with an ICE restart added to the constraints.
     */
    public void createOfferForNetworkChange(boolean hold) {
        Log.d(TAG, "begin of createOfferForNetworkChange");
        Future future = executor.submit(new Callable<Void>() {
            public Void call() throws Exception {
                createOfferForNetworkChangeInternal(hold);
                Log.d(TAG, "end of createOfferForNetworkChangeInternal");
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {

        }
        Log.d(TAG, "end of createOfferForNetworkChange");
    }

    private void createOfferForNetworkChangeInternal(boolean hold) {
        Log.d(TAG, "createOfferForNetworkChange2 offer internal: hold =" + hold + " videoEnabled= " + videoEnabled + "videoMuted: " + videoMuted);
        localSDP = null;
        MediaConstraints sdpMediaConstraints = createMediaConstraits(hold);
        // IceRestart makes the new offer carry fresh ICE credentials, so candidates are gathered
        // again.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
    }

    /**
     * Returns at once if a local video track exists, so repeated enables don't open a second
     * capturer; the new track joins the stream already on the peer connection, and an error adding
     * it is logged, not thrown.
     */
    private void addVideoTrack() {
        if (localVideoTrack != null) {
            Log.d(TAG, "local video track is not null");
            return;
        }
        createLocalVideoTrack();
        Log.d(TAG, "mediaStream.addTrack");
        try {
            mediaStream.addTrack(localVideoTrack);
        } catch (Throwable t) {
            Log.d(TAG, "mediaStream.addTrack error " + t.getMessage());
        }
    }

    /**
     * Records the mute flag first so startCapture and addRemoteVideoTrack use it, then on the
     * executor adds the camera track when video is on and answers the offer.
     */
    public void createAnswer(final boolean videoMuted, String remoteSDP, boolean hold) {
        Log.d(TAG, "begin of createAnswer: " + videoMuted);
        this.videoMuted = videoMuted;

        Future future = executor.submit(new Callable<Void>() {
            public Void call() throws Exception {

                if (videoEnabled) {
                    addVideoTrack();
                }

                createAnswerInternal(remoteSDP, hold);
                Log.d(TAG, "end of createAnswerInternal");
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {

        }
        Log.d(TAG, "end of createAnswer");
    }

    /**
     * Sets the remote offer and then requests an answer, in that order; both are asynchronous and
     * report to sdpObserver, which turns the answer into the local description.
     */
    public void createAnswerInternal(String remoteSDP, boolean hold) {
        localSDP = null;
        MediaConstraints sdpMediaConstraints = createMediaConstraits(hold);
        SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, remoteSDP);
        Log.d(TAG, "setRemoteDescription for answer");
        peerConnection.setRemoteDescription(sdpObserver, sdp);
        peerConnection.createAnswer(sdpObserver, sdpMediaConstraints);
    }


    /**
     * Values are the strings "true" or "false". Example: hold false with video on gives audio
     * "true", video "true"; hold true gives "false" for both; video off always gives video
     * "false".
     */
    private MediaConstraints createMediaConstraits(boolean hold) {
        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "" + !hold));

        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "" + (videoEnabled && !hold)));

        return sdpMediaConstraints;
    }


    /**
     * Only changes the connected-state position in the shared config; the view moves at the next
     * updateVideoView.
     */
    public void setLocaLRenderPosition(int x, int y) {
        if (config != null) {
            config.LOCAL_X_CONNECTED = x;
            config.LOCAL_Y_CONNECTED = y;

        }
    }

    public void sendDTMF(final DTMF dtmf) {
        Log.d(TAG, "begin of sendDTMF");
        Future future = executor.submit(new Callable<Void>() {
            public Void call() throws Exception {

                sendDTMFInternal(dtmf);
                Log.d(TAG, "end of sendDTMF");
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {

        }
        Log.d(TAG, "end of sendDTMF");
    }


    /**
     * Sends the tones on the first sender whose DTMF sender can insert, with duration and gap from
     * ACConfiguration; if none can, nothing is sent and nothing is reported.
     */
    public void sendDTMFInternal(DTMF dtmf) {
        for (RtpSender rtpSender : peerConnection.getSenders()) {

            DtmfSender dtmfSender = rtpSender.dtmf();
            if (dtmfSender != null) {
                if (dtmfSender.canInsertDtmf()) {
                    Log.d(TAG, "Sending DTMF: " + dtmf.getDTMFString());
                    dtmfSender.insertDtmf("" + dtmf.getDTMFString(), ACConfiguration.getConfiguration().getDtmfOptions().duration,
                            ACConfiguration.getConfiguration().getDtmfOptions().intervalGap);
                    // Stopping after one sender keeps the tones from being sent once per track.
                    break;
                }
            } else {
                Log.d(TAG, "No dtmf sender");
            }
        }


    }


    public void muteAudio(final boolean mute) {
        Log.d(TAG, "begin of muteAudio");
        Future future = executor.submit(new Callable<Void>() {
            public Void call() throws Exception {

                muteAudioInternal(mute);
                Log.d(TAG, "end of muteAudioInternal");
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {

        }
        Log.d(TAG, "end of muteAudio");
    }

    /**
     * No effect before initCall or after termination, when the track is null.
     */
    private void muteAudioInternal(final boolean mute) {
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(!mute);
        }

    }

    public void muteVideo(final boolean mute) {
        Log.d(TAG, "begin of muteVideo");
        // Set on the caller's thread before the task runs, so the flag changes even when no local
        // video track exists.
        videoMuted = mute;
        Future future = executor.submit(new Callable<Void>() {
            public Void call() throws Exception {
                muteVideoInternal(mute);
                Log.d(TAG, "end of muteVideoInternal");
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {

        }
        Log.d(TAG, "end of muteVideo");
    }


    /**
     * The layout is reposted after the track changes, but only when a local video track exists.
     */
    private void muteVideoInternal(final boolean mute) {
        if (localVideoTrack != null) {
            Log.d(TAG, "Setting local video track to: " + mute);
            localVideoTrack.setEnabled(!mute);
            updateVideoView();
        }
    }

    public void stopVideo() {
        Log.d(TAG, "begin of stopVideo");
        Future future = executor.submit(new Callable<Void>() {
            public Void call() throws Exception {
                stopVideoInternal();
                Log.d(TAG, "end of stopVideoInternal");
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {

        }
        Log.d(TAG, "end of stopVideo");
    }


    /**
     * Disables the local track and detaches both proxy sinks from their tracks and renderers,
     * keeping tracks and capturer alive; terminateCallInternal runs it first.
     */
    private void stopVideoInternal() {
        Log.d(TAG, "stopVideoInternal");
        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(false);
        }
        if (localSink != null) {
            if (localVideoTrack != null) {
                localVideoTrack.removeSink(localSink);
            }

            localSink.setTarget(null);

        }
        if (remoteSink != null) {
            if (remoteVideoTrack != null) {
                remoteVideoTrack.removeSink(remoteSink);
            }
            remoteSink.setTarget(null);
        }
    }

    /**
     * False before initCall and after termination, when the track is null.
     */
    public boolean isAudioEnabled() {
        if (localAudioTrack != null) {
            return localAudioTrack.enabled();
        }
        return false;

    }

    /**
     * False when no local video track exists, as well as when it is disabled.
     */
    public boolean isVideoEnabled() {
        if (localVideoTrack != null) {
            return localVideoTrack.enabled();
        }
        return false;

    }


    /**
     * videoEnabled is cleared first, so later offers and answers stop asking for video even when
     * no track exists; the track leaves the stream, but the field keeps its value.
     */
    public void removeVideoTrack() {
        setVideoEnabled(false);
        if (localVideoTrack == null) {
            Log.d(TAG, "local video track is null");
            return;
        }
        mediaStream.removeTrack(localVideoTrack);
    }

    private void addRemoteVideoTrack(final MediaStream mediaStream) {

        try {
            // Returns early only when a remote track is already set and enabled; an exception from
            // the check is logged and attaching goes ahead.
            if (remoteVideoTrack != null) {
                if (remoteVideoTrack.enabled()) {
                    Log.d(TAG, "Video track is already added");
                    return;
                }
            }
        }catch (Throwable t){
            Log.d("aaa", "ERROR:  " + t);
        }
        // Queued on the executor without waiting for it to run.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int numberOfVideoTracks = mediaStream.videoTracks.size();
                // A remote stream with exactly one video track is attached; any other count leaves
                // the remote view unchanged and disables local video.
                if (numberOfVideoTracks == 1) {
                    Log.d(TAG, "adding remote renderer2");
                    Log.d(TAG, "videoEnabled: " + videoEnabled + ", videoMute: " + videoMuted);
                    remoteVideoTrack = mediaStream.videoTracks.get(0);
                    Log.d(TAG, "adding remote renderer3: " + remoteVideoTrack.id());
                    remoteVideoTrack.setEnabled(true);
                    // remoteRender may still be null before showVideo; the proxy then drops frames
                    // until updateRenderers sets the target.
                    remoteSink.setTarget(remoteRender);
                    remoteVideoTrack.addSink(remoteSink);
                    if (localVideoTrack != null) {
                        // Local video is sent only when enabled and not muted, e.g. enabled with
                        // muted true gives false.
                        localVideoTrack.setEnabled(videoEnabled && !videoMuted);
                    }
                    updateVideoView();
                } else {
                    if (localVideoTrack != null) {
                        localVideoTrack.setEnabled(false);
                    }
                }
            }
        });

    }

    /**
     * Stores the shared factory, executor and configuration statically, so the latest call's
     * values serve every instance, then builds the media on the calling thread.
     */
    public void initCall(PeerConnectionFactory factory, EglBase rootEglBase, ScheduledExecutorService executor, PeerConnection.RTCConfiguration rtcConfiguration, boolean videoEnabled) {
        Log.d(TAG, "initCall");
        ACWebRTCCall.executor = executor;
        ACWebRTCCall.rtcConfiguration = rtcConfiguration;
        ACWebRTCCall.factory = factory;
        this.videoEnabled = videoEnabled;
        this.rootEglBase = rootEglBase;
        initCallInternal();
    }

    private void initCallInternal() {
        Log.d(TAG, "initCallInternal");
        MediaConstraints audioMC = new MediaConstraints();
        Log.d(TAG, "factory: " + factory);
        if (audioSource != null) {
            Log.d(TAG, "audioSource not null");
        }
        // Example: a camera that closed 500 ms ago gives waitTime 2500 and a 2500 ms sleep; with
        // captureEndTime still 0 the value is hugely negative and there is no wait.
        long waitTime = WAITING_TIME - (System.currentTimeMillis() - captureEndTime);
        Log.d(TAG, "createAudioSource waitTime: " + waitTime);
        if (waitTime > 0) {
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        audioSource = factory.createAudioSource(audioMC);
        Log.d(TAG, "Audio source created");
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        Log.d(TAG, "Audio track created");
        // Starts disabled; onAddTrack enables it when the remote side adds a track.
        localAudioTrack.setEnabled(false);
        MediaConstraints pcMC = new MediaConstraints();

        peerConnection = factory.createPeerConnection(rtcConfiguration, pcMC, new PCObserver());
        Log.d(TAG, "Peer connection created");
        // Polling starts only now that peerConnection exists, because its loop runs while
        // peerConnection is not null.
        retrieveStats();


        mediaStream = factory.createLocalMediaStream("ACStream");
        mediaStream.addTrack(localAudioTrack);
        if (videoEnabled) {
            createLocalVideoTrack();
            mediaStream.addTrack(localVideoTrack);
        }
        // The stream is added once; video tracks added later go into this same stream.
        peerConnection.addStream(mediaStream);

        Log.d(TAG, "Peer stream created");

    }

    /**
     * Returns the object the polling thread fills in place, so its fields may change between
     * reads.
     */
    public ACCallStatistics getStats() {
        return stats;
    }


    /**
     * A new thread queues a getStats request on the executor about once a second until
     * terminateCallInternal nulls peerConnection; each report is merged into stats.
     */
    private void retrieveStats() {
        stats = new ACCallStatistics();

        Thread t = new Thread(new Runnable() {
            public void run() {
                while (peerConnection != null) {


                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (peerConnection == null) {
                                return;
                            }

                            peerConnection.getStats(new RTCStatsCollectorCallback() {
                                @Override
                                public void onStatsDelivered(RTCStatsReport rtcStatsReport) {
                                    try {
                                        Map<String, RTCStats> statsMap = rtcStatsReport.getStatsMap();


                                        // putAll keeps entries from earlier reports whose keys are
                                        // missing from this one.
                                        stats.fullStats.putAll(statsMap);


                                        for (Map.Entry<String, RTCStats> entry : statsMap.entrySet()) {
                                            // Entries with the audio RTP prefixes are parsed from
                                            // their string form as JSON into typed fields; a later
                                            // matching entry replaces an earlier one, and any
                                            // failure is logged.
                                            if ((entry.getKey() != null) && entry.getKey().toString().startsWith(RTP_INBOUND_STATS)) {
                                                String jsonStats = entry.getValue().toString();
                                                ACCallStatistics.RTPInboundStatistics rtpInboundStatistics = new Gson().fromJson(jsonStats, ACCallStatistics.RTPInboundStatistics.class);
                                                stats.rtpInboundStats = rtpInboundStatistics;
                                            }
                                            if ((entry.getKey() != null) && entry.getKey().toString().startsWith(RTP_OUTBOUND_STATS)) {
                                                String jsonStats = entry.getValue().toString();
                                                ACCallStatistics.RTPOutboundStatistics rtpOutboundStatistics = new Gson().fromJson(jsonStats, ACCallStatistics.RTPOutboundStatistics.class);
                                                stats.rtpOutboundStats = rtpOutboundStatistics;
                                            }
                                        }
                                    } catch (Throwable t) {
                                        Log.d(TAG, "oops: " + t.getMessage());
                                    }
                                }

                            });
                        }
                    });
                    try {
                        // poll the stats once per second
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        t.start();

    }

    /**
     * Looks up layouts and renderers by resource ID in the activity and starts the camera on the
     * caller's thread; throws VIDEO_NOT_ENABLED when the call has no video.
     */
    public void showVideo(Activity activity, Handler handler) throws WebRTCException {

        Log.d(TAG, "Show video: " + videoEnabled);
        if (!videoEnabled) {
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.VIDEO_NOT_ENABLED);
        }
        uiHandler = handler;
        remoteRenderLayout = activity.findViewById(R.id.remote_video_layout);
        remoteRender = activity.findViewById(R.id.remote_video_view);

        localRenderLayout = activity.findViewById(R.id.local_video_layout);
        localRender = activity.findViewById(R.id.local_video_view);
        updateRenderers();
        startCapture();
    }

    /**
     * Same as the activity variant but with caller-supplied renderers; the layouts are not set, so
     * on a fresh call updateVideoView skips resizing.
     */
    public void showVideo(SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer, Handler handler) throws WebRTCException {

        if (!videoEnabled) {
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.VIDEO_NOT_ENABLED);
        }

        uiHandler = handler;

        remoteRender = remoteRenderer;

        localRender = localRenderer;
        updateRenderers();
        startCapture();
    }

    /**
     * Detaches the local sink from the track (startCapture reattaches it) and hooks the remote
     * sink to the new renderer only when a remote track exists and is enabled.
     */
    private void updateRenderers() {

        if (localSink != null) {
            if (localVideoTrack != null) {
                localVideoTrack.removeSink(localSink);
            }
        }
        boolean remoteVideoTrackEnabled = false;
        try {
            // Guarded because remoteVideoTrack may be null or disposed; either way the flag stays
            // false and remote video stays unattached.
            remoteVideoTrackEnabled = remoteVideoTrack.enabled();
        } catch (Throwable t) {
            Log.d(TAG, "remoteVideoTrackEnabled error: " + t.getMessage());
        }
        if (remoteSink != null) {
            if (remoteVideoTrack != null) {
                if (remoteVideoTrackEnabled) {
                    remoteSink.setTarget(remoteRender);
                    remoteVideoTrack.addSink(remoteSink);
                }
            }
        }

    }

    private void startCapture() {
        Log.d(TAG, "startCapture");
        localSink.setTarget(localRender);

        // Polls every 50 ms, with no timeout, until a local video track has been created.
        while (localVideoTrack == null) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        localVideoTrack.addSink(localSink);

        Log.d(TAG, "Renderer added");
        try {
            // Init failures for either renderer are logged, and the remaining setup still runs.
            localRender.init(rootEglBase.getEglBaseContext(), null);
        } catch (Exception ex) {
            Log.d(TAG, "oops: " + ex.getMessage());
        }
        try {
            remoteRender.init(rootEglBase.getEglBaseContext(), null);
        } catch (Exception ex) {
            Log.d(TAG, "oops: " + ex.getMessage());
        }

        // Puts the local view above the remote view when they overlap.
        localRender.setZOrderMediaOverlay(true);

        localVideoTrack.setEnabled(videoEnabled && !videoMuted);

        // Capture size and frame rate come from the video configuration; opening the camera sets
        // captureStartTime through capturerCallback.
        videoCapturer.startCapture(config.cameraWidth, config.cameraHeight, config.cameraFrameRate);
        updateVideoView();


    }


    public void terminateCall() {
        // Ends the call with TERMINATED_UNKNOWN as the reason.
        terminateCall(CallTermination.TERMINATED_UNKNOWN);
    }

    public void terminateCall(CallTermination termination) {
        // A call whose ICE is already DISCONNECTED or FAILED may be ended from WebRTC's own callback
        // thread, which closing the peer connection needs, so its close is queued but not awaited.
        boolean iceDown = iceConnectionState != null && (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED ||
                iceConnectionState == PeerConnection.IceConnectionState.FAILED);

        // Termination runs once per instance, so webRTCCount is decremented only once.
        if (terminated) {
            Log.d(TAG, "already terminating");
            return;
        }

        Log.d(TAG, "begin of terminateCall");
        terminated = true;
        webRTCCount--;
        Log.d(TAG, "webRTCCount " + webRTCCount);
        Future future = executor.submit(new Callable<Void>() {
            public Void call() throws Exception {
                terminateCallInternal(termination);
                Log.d(TAG, "end of terminateCallInternal");
                return null;
            }
        });
        if (iceDown) {
            Log.d(TAG, "terminate webrtc not awaited");
            return;
        }
        try {
            future.get();
        } catch (Exception e) {
            Log.d(TAG, "oops: " + e.getMessage());
        }
        Log.d(TAG, "end of terminateCall");
    }

    /**
     * Runs on the executor: detaches video, disposes the peer connection, sources, capturer,
     * tracks and stream, and nulls the fields so late callbacks and the stats loop stop.
     */
    public void terminateCallInternal(CallTermination termination) {
        Log.d(TAG, "Begin terminateCallInternal " + dialogId);

        stopVideoInternal();
        Log.d(TAG, "Begin terminateCallInternal start" + dialogId);

        // A second run, or a run on a call that was never initialized, ends here after detaching
        // video.
        if (peerConnection == null) {
            Log.d(TAG, "Call already closed");
            return;
        }

        // For TERMINATED_MEDIA_FAILED the peer connection is only dropped, not disposed; every
        // other reason disposes it.
        if (termination != CallTermination.TERMINATED_MEDIA_FAILED) {
            Log.d(TAG, "Closing peerConnection: ");
            try {
                peerConnection.dispose();
            } catch (Exception ex) {
                Log.d(TAG, "oops: " + ex.getMessage());
            }
        }

        // Nulling ends the stats polling loop and makes later SDP callbacks return early.
        peerConnection = null;
        if (audioSource != null) {
            try {
                Log.d(TAG, "Closing audio source.");
                audioSource.dispose();
                audioSource = null;
            } catch (Throwable t) {
                Log.d(TAG, "Closing audio source error. " + t);
            }
        }
        // May sleep up to WAITING_TIME if the camera opened recently.
        stopVideoCapturer();

        // The UI handler and renderers are static or shared, so they are released only after the
        // last counted call has ended.
        if (webRTCCount == 0) {
            uiHandler = null;
            if (localRender != null) {
                Log.d(TAG, "release localRender");
                localRender.release();
            }
            localRender = null;
            if (remoteRender != null) {
                Log.d(TAG, "release remoteRender");
                remoteRender.release();
            }
            remoteRender = null;

        }
        if (videoSource != null) {
            try {
                Log.d(TAG, "Closing video source.");
                videoSource.dispose();
                videoSource = null;
            } catch (Throwable t) {
                Log.d(TAG, "Closing video source error. " + t);
            }
        }

        remoteRenderLayout = null;
        localRenderLayout = null;
        if (localAudioTrack != null) {
            try {
                Log.d(TAG, "dispose localAudioTrack");
                localAudioTrack.dispose();
            } catch (Throwable t) {
                Log.d(TAG, "dispose localAudioTrack error. " + t);
            }
        }
        localAudioTrack = null;

        if (remoteVideoTrack != null) {
            try {
                Log.d(TAG, "dispose remoteVideoTrack");
                remoteVideoTrack.dispose();
            } catch (Throwable t) {
                Log.d(TAG, "dispose remoteVideoTrack error. " + t);
            }
        }
        remoteVideoTrack = null;

        if (localVideoTrack != null) {
            try {
                Log.d(TAG, "dispose localVideoTrack");
                localVideoTrack.dispose();
            } catch (Throwable t) {
                Log.d(TAG, "dispose localVideoTrack error. " + t);
            }
        }
        // The stream is disposed after its tracks.
        if (mediaStream != null) {
            try {
                Log.d(TAG, "dispose mediaStream");
                mediaStream.dispose();
            } catch (Throwable t) {
                Log.d(TAG, "dispose mediaStream error. " + t);
            }
        }
        mediaStream = null;

        localVideoTrack = null;
        localSDP = null;
        remoteSDP = null;
        Log.d(TAG, "End terminateCallInternal");

    }


    /**
     * Opens a capturer, makes a video source and a capture texture helper on the shared EGL
     * context, and creates a disabled track; startCapture later starts frames and enables it.
     */
    private void createLocalVideoTrack() {
        createCapturer();
        Log.d(TAG, "Capturer created.");
        videoSource = factory.createVideoSource(videoCapturer.isScreencast());
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
        videoCapturer.initialize(surfaceTextureHelper, ACWebRTCManager.context, videoSource.getCapturerObserver());
        localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
        Log.d(TAG, "Video track created");
        localVideoTrack.setEnabled(false);
    }


    /**
     * Posts a layout change to the UI handler: with a remote track, remote fills its configured
     * area and local takes the connected inset; without one, local takes the connecting area.
     */
    private void updateVideoView() {

        // Renderers passed directly to showVideo come without layouts, so no resizing is done for
        // them.
        if (localRenderLayout == null && remoteRenderLayout == null) {
            Log.d(TAG, "ac_webrtc_video UI element is not used, no need to resize the screens");
            return;
        }

        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            public void run() {

                // Rechecked inside the posted task because terminateCallInternal may have cleared
                // the layout before it runs.
                if (localRenderLayout == null) {
                    Log.d(TAG, "localRenderLayout is gone");
                    return;
                }

                if (remoteVideoTrack != null) {
                    Log.d(TAG, "Half screen");
                    remoteRenderLayout.setPosition(config.REMOTE_X, config.REMOTE_Y, config.REMOTE_WIDTH, config.REMOTE_HEIGHT);
                    remoteRender.setScalingType(org.webrtc.RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                    remoteRender.setMirror(false);

                    localRenderLayout.setPosition(config.LOCAL_X_CONNECTED, config.LOCAL_Y_CONNECTED, config.LOCAL_WIDTH_CONNECTED, config.LOCAL_HEIGHT_CONNECTED);
                    localRender.setScalingType(org.webrtc.RendererCommon.ScalingType.SCALE_ASPECT_FIT);

                } else {
                    Log.d(TAG, "Full screen");
                    localRenderLayout.setPosition(config.LOCAL_X_CONNECTING, config.LOCAL_Y_CONNECTING, config.LOCAL_WIDTH_CONNECTING, config.LOCAL_HEIGHT_CONNECTING);
                    localRender.setScalingType(org.webrtc.RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                }
                rearrangeVideoOrderPatch();

                // Mirroring is reapplied after the views are re-added, so the local preview is
                // always shown mirrored.
                localRender.setMirror(true);
                localRender.requestLayout();
                remoteRender.requestLayout();
            }
        });
    }

    /*
    Hide the renderers, re-add them to their layouts with the local one on top, and show them again.
     */
    private void rearrangeVideoOrderPatch() {
        localRender.setVisibility(View.GONE);
        remoteRender.setVisibility(View.GONE);
        localRenderLayout.removeView(localRender);
        remoteRenderLayout.removeView(remoteRender);
        localRender.setZOrderMediaOverlay(true);
        remoteRender.setZOrderMediaOverlay(false);
        localRenderLayout.addView(localRender, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        remoteRenderLayout.addView(remoteRender, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        localRender.setVisibility(View.VISIBLE);
        remoteRender.setVisibility(View.VISIBLE);
    }

    /**
     * Both methods are synchronized, so a target swap from one thread cannot happen in the middle
     * of a frame delivered on another.
     */
    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                Log.d(TAG, "Dropping frame in proxy because target is null.");
                return;
            }
            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }


    private void printSenders() {
        for (RtpSender rtpSender : peerConnection.getSenders()) {

            Log.d(TAG, "sender");
            Log.d(TAG, "sender id: " + rtpSender.id());
            RtpParameters params = rtpSender.getParameters();


            for (RtpParameters.Codec codec : params.codecs) {
                Log.d(TAG, "codec name: " + codec.name);
            }
            for (RtpParameters.Encoding enc : params.encodings) {
                Log.d(TAG, "enc active " + enc.active);
                Log.d(TAG, "enc ssrc " + enc.ssrc);
                Log.d(TAG, "enc maxBitrateBps " + enc.maxBitrateBps);
                enc.maxBitrateBps = 160000;
            }
        }

    }

    /**
     * When enabling, runs addVideoTrack on the calling thread, not on the executor.
     */
    public void setVideoEnabled(boolean enabled) {
        // Disabling only clears the flag; an existing track stays in the stream.
        videoEnabled = enabled;
        if (enabled) {
            addVideoTrack();
        }
    }

    /**
     * Only stores the flag; the track follows it at the next startCapture or remote track arrival.
     */
    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public void setDialogId(int id) {
        this.dialogId = id;
    }

    /**
     * Returns 0 until setDialogId is called.
     */
    public int getDialogID() {
        return dialogId;
    }


    public void switchCamera() {
        Log.d(TAG, "begin of switchCamera");
        Future future = executor.submit(new Callable<Void>() {
            public Void call() throws Exception {
                switchCameraInternal();
                Log.d(TAG, "end of switchCameraInternal");
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {

        }
        Log.d(TAG, "end of switchCamera");
    }

    private void switchCameraInternal() {
        // Needs at least two cameras and a live capturer; otherwise it only logs, and the listener
        // gets no callback.
        if (numberOfCameras < 2 || videoCapturer == null) {
            Log.d(TAG, "Failed to switch camera. Video. Number of cameras: " + numberOfCameras);

        } else {
            Log.d(TAG, "Switch camera");
            videoCapturer.switchCamera(cameraSwitchHandler);
        }

    }

    /**
     * Sleeps until the camera has been open at least WAITING_TIME, then stops and disposes the
     * capturer and its texture helper. Example: opened 1000 ms ago gives a 2000 ms wait. An
     * interrupted stop is rethrown as a RuntimeException.
     */
    public void stopVideoCapturer() {
        long waitTime = WAITING_TIME - (System.currentTimeMillis() - captureStartTime);
        Log.d(TAG, "stop waitTime: " + waitTime);
        if (waitTime > 0) {
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (videoCapturer != null) {
            Log.d(TAG, "Stopping capture.");
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            videoCapturer.dispose();
            if (surfaceTextureHelper != null) {
                Log.d("Camera1Session", "dispose surfaceTextureHelper");
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            videoCapturer = null;
        } else {
            Log.d(TAG, "videoCapturer already null");
        }
        Log.d(TAG, "end stopVideoCapturer");
    }


    /**
     * Uses the Camera1 API after the same wait since the last close as initCallInternal, and takes
     * the first front camera that yields a capturer.
     */
    private void createCapturer() {
        CameraEnumerator enumerator = new Camera1Enumerator();
        long waitTime = WAITING_TIME - (System.currentTimeMillis() - captureEndTime);
        Log.d(TAG, "start waitTime: " + waitTime);
        if (waitTime > 0) {
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "createCapturer");
        // Counts every device, front and back, for switchCameraInternal.
        numberOfCameras = enumerator.getDeviceNames().length;
        String[] deviceNames = enumerator.getDeviceNames();
        // First, try to find front facing camera
        Log.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating front facing camera capturer.");
                videoCapturer = enumerator.createCapturer(deviceName, capturerCallback);
                if (videoCapturer != null) {
                    Log.d(TAG, "end createCapturer");
                    return;
                }
            }
        }
        // Front facing camera not found, try something else
        Log.d(TAG, "Looking for other cameras.");
        // Reached only when no front camera gave a capturer; each other camera is tried in turn
        // and the last one's result is kept.
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating other camera capturer.");
                videoCapturer = enumerator.createCapturer(deviceName, capturerCallback);
            }
        }
    }


    /**
     * Only the open and close events change state, recording the timestamps that the waits measure
     * from.
     */
    private CameraVideoCapturer.CameraEventsHandler capturerCallback = new CameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraError(String s) {
            Log.d(TAG, "onCameraError");
        }

        @Override
        public void onCameraDisconnected() {
            Log.d(TAG, "onCameraDisconnected");
        }

        @Override
        public void onCameraFreezed(String s) {
            Log.d(TAG, "onCameraFreezed");
        }

        @Override
        public void onCameraOpening(String s) {
            captureStartTime = System.currentTimeMillis();
            Log.d(TAG, "onCameraOpening");
        }

        @Override
        public void onFirstFrameAvailable() {
            Log.d(TAG, "onFirstFrameAvailable");
        }

        @Override
        public void onCameraClosed() {
            captureEndTime = System.currentTimeMillis();
            Log.d(TAG, "onCameraClosed");
        }
    };

    /**
     * Static, so the setting applies to every call, current and future.
     */
    public static void setHandleBrokenConnection(boolean handleBrokenConnection) {
        ACWebRTCCall.handleBrokenConnection = handleBrokenConnection;
    }
}
