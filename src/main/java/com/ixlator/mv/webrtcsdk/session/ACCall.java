/*
 * Binds one SIP call to one or more WebRTC media sessions and drives hold, video, DTMF, transfer
 * and teardown across both layers. Media sessions live in a map keyed by SIP dialog id. A session
 * created before any dialog id is known is stored under -1 and moved to the real id on its first
 * lookup. Outgoing calls start in call(); incoming calls go through prepareIncomingCall() and then
 * answer(), reject() or redirect(). Each of these hands the inner CallEventListener to the SIP
 * call, so progress and termination reach the session listener. The SIP layer pulls local SDP
 * through RequestSDP, which waits up to timeout ms for ICE gathering before returning whatever SDP
 * the media session holds.
 */
package com.ixlator.mv.webrtcsdk.session;

import android.app.Activity;
import android.os.Handler;

import com.ixlator.mv.webrtcsdk.audio.WebRTCAudioManager;
import com.ixlator.mv.webrtcsdk.log.Log;
import com.ixlator.mv.webrtcsdk.sip.ACSipCall;
import com.ixlator.mv.webrtcsdk.sip.ACSipManager;
import com.ixlator.mv.webrtcsdk.sip.listeners.IHoldCompleteListener;
import com.ixlator.mv.webrtcsdk.sip.listeners.SessionEventListener;
import com.ixlator.mv.webrtcsdk.useragent.ACConfiguration;
import com.ixlator.mv.webrtcsdk.useragent.WebRTCException;
import com.ixlator.mv.webrtcsdk.webrtc.ACWebRTCCall;
import com.ixlator.mv.webrtcsdk.webrtc.ACWebRTCManager;
import com.ixlator.mv.webrtcsdk.webrtc.SdpUtils;
import com.ixlator.mv.webrtcsdk.webrtc.listeners.WebRTCCallEventListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.webrtc.SurfaceViewRenderer;

public class ACCall
{
    private static final String TAG = "ACCall";

    /**
     * Set only by hold() once a request passes its checks; hold() and handleNetworkChange()
     * combine it with remoteHold.
     */
    private boolean localHold;
    /**
     * Refreshed from every SDP received in checkForHold and cleared by incomingTransfer; while it
     * is true, hold() refuses both a new local hold and a local unhold.
     */
    private boolean remoteHold;
    /**
     * Stays null until the first callProgress or setCallState.
     */
    private CallState callState = null;
    private CallTermination termination = null;
    private IHoldCompleteListener holdCompleteListener;
    /**
     * addToConference sets this on both calls, so each call points at the other.
     */
    private ACCall conferencePartner = null;
    /**
     * Holds this same object, so the inner listeners can pass the outer call to
     * sessionEventListener.
     */
    private ACCall instance;

    private SessionEventListener sessionEventListener;
    private WebRTCCallEventListener webRTCCallEventListener;
    private ACSipCall sipCall;

    /**
     * Cleared before each new offer or answer; requestLocalSDP overwrites it with the session's
     * current SDP.
     */
    public String localSDP;
    public String remoteSDP;

    private boolean videoEnabled = false;
    /**
     * Set only when reinviteWithVideo() starts from a call without video. callProgress consumes it
     * on the next CONNECTED: it sets videoEnabled, fires the callback once and clears the flag.
     */
    private boolean reinviteWithVideo;

    /**
     * Passed to createAnswer; a remote video upgrade sets it true, so video is accepted with local
     * video muted.
     */
    private boolean videoMuted = false;
    private boolean isOutgoing = false;

    private Hashtable<String, String> inviteHeaders;
    private boolean isIceComplete = false;
    /**
     * Upper bound in milliseconds on the ICE wait in requestLocalSDP, polled in 100 ms steps and
     * rounded up to the next step. For example, 500 gives at most 5 sleeps, 150 gives 2 and 0
     * gives none. It is dropped to 500 after a reinvite, transfer or replaced call.
     */
    private int timeout = ACConfiguration.getConfiguration().getIceCandidateWaitPeriod();

    /**
     * Dialog id to media session; key -1 means not yet bound to a dialog. All access goes through
     * the synchronized helpers further down.
     */
    private HashMap<Integer, ACWebRTCCall> webRTCCallHashMap = new HashMap<>();
    /**
     * True only while clearWebRTCCallHashMap iterates and empties the map; the other map helpers
     * spin while it is set.
     */
    private volatile boolean clearingWebRtclist;

    /**
     * Both listeners are created once per call and handed to every SIP call this object drives.
     */
    private RequestSDP requestSDPListener = new RequestSDP();
    private CallEventListener callEventListener = new CallEventListener();
    private Handler videoUiHandler;
    private Activity videoActivity;

    private ACCall() {
    }

    public CallTermination getTermination() {
        return termination;
    }

    public void setTermination(CallTermination termination) {
        this.termination = termination;
    }

    public ACCall getConferencePartner() {
        return conferencePartner;
    }

    public void setConferencePartner(ACCall conferencePartner) {
        this.conferencePartner = conferencePartner;
    }

    public void setHoldCompleteListener(IHoldCompleteListener holdCompleteListener) {
        this.holdCompleteListener = holdCompleteListener;
    }

    public CallState getCallState() {
        return callState;
    }

    public void setCallState(CallState callState) {
        Log.d(TAG,"setCallState: " + callState);
        this.callState = callState;
    }

    public ACCall(SessionEventListener sessionEventListener, WebRTCCallEventListener webRTCCallEventListener, Hashtable<String, String> inviteHeaders) {
        this(sessionEventListener,webRTCCallEventListener,null,inviteHeaders);
    }

    /**
     * sipCall is null for outgoing calls until call() assigns it. The headers are kept so call()
     * can send them, and are pushed into an existing SIP call right away.
     */
    public ACCall(SessionEventListener sessionEventListener, WebRTCCallEventListener webRTCCallEventListener, ACSipCall sipCall, Hashtable<String, String> inviteHeaders) {
        this.instance = this;

        this.sessionEventListener = sessionEventListener;
        this.webRTCCallEventListener = webRTCCallEventListener;
        if(sipCall!=null) {
            this.sipCall = sipCall;
            this.sipCall.setInviteHeaders(inviteHeaders);
        }
        this.inviteHeaders = inviteHeaders;
    }

    /**
     * With no media session yet, waits 200 ms once and then goes on regardless; if there is still
     * none, nothing is positioned.
     */
    public void setLocaLRenderPosition(int left, int top){
        if(webRTCCallHashMap.size()<=0){
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
        }
        ACWebRTCCall webRTCCall = getWebRTCCall();
        if (webRTCCall != null) {
            webRTCCall.setLocaLRenderPosition(left,top);
        }
    }

    /**
     * Routes by the configured DTMF method. SIP_INFO needs sipCall and WEBRTC needs a media
     * session for the active dialog; any other method sends nothing.
     */
    public void sendDTMF(DTMF dtmf){
        ACWebRTCCall webRTCCall = getWebRTCCall();
        switch (ACConfiguration.getConfiguration().getDtmfOptions().dtmfMethod) {
            case SIP_INFO:
                sipCall.sendDTMF(dtmf);
                break;
            case WEBRTC:
                webRTCCall.sendDTMF(dtmf);
                break;
        }
    }

    /**
     * Like muteAudio, muteVideo, stopVideo and getStats, this dereferences the active dialog's
     * media session directly, so that session must already exist.
     */
    public void switchCamera() {
        getWebRTCCall().switchCamera();
    }

    public void muteAudio(boolean mute) {
        getWebRTCCall().muteAudio(mute);
    }

    public void muteVideo(boolean mute) {
        getWebRTCCall().muteVideo(mute);
    }

    public void stopVideo() {
        getWebRTCCall().stopVideo();
    }

    public boolean isLocalHold() {
        return localHold;
    }

    /**
     * Shares this call's hold listener with the joined call, marks it CONFERENCE_CONNECTING and
     * links both calls. It then sends hold(false), which passes hold()'s checks whenever the other
     * call is not held by its remote side, and re-offers unheld media.
     */
    public void addToConference(ACCall call) {
        call.setHoldCompleteListener(holdCompleteListener);
        call.setCallState(CallState.CONFERENCE_CONNECTING);
        call.setConferencePartner(this);
        setConferencePartner(call);

        call.hold(false);
    }

    /**
     * Does nothing before a media session exists. Otherwise it drops the cached SDP and asks the
     * active session for a new offer that keeps the call on hold if either side holds it.
     */
    public void handleNetworkChange() {
        Log.d(TAG, "Handle network change");

        if (webRTCCallHashMap.size() <= 0) {
            return;
        }

        localSDP = null;
        boolean hold = remoteHold || localHold;
        getWebRTCCall().createOfferForNetworkChange(hold);
    }

    public boolean isIceGatheringComplete() {
        return isIceComplete;
    }

    public void setIceGatheringComplete(boolean isIceComplete) {
        Log.d(TAG,"setIceGatheringComplete: " + isIceComplete);
        this.isIceComplete = isIceComplete;
    }

    /**
     * Setting the flag ends requestLocalSDP's polling loop early, on its next 100 ms check.
     */
    public void onIceGatheringComplete() {
        setIceGatheringComplete(true);

        if (callState == CallState.CONNECTED) {
            if (reinviteWithVideo) {
            }
        }
    }

    /**
     * The SIP side is ended only if dialogID is the active dialog. The media session stored under
     * dialogID is terminated and removed either way, if there is one.
     */
    public void terminateCall(int dialogID, CallTermination termination) {
        Log.d(TAG,"terminateCall: " + dialogID);
        if (sipCall != null) {
            if (sipCall.getActiveDialog().getId() == dialogID) {
                sipCall.terminateCall(termination);
            }
        }
        clearWebRTCCall(dialogID);
    }

    public void sendRinging() {
        sipCall.sendRinging();
    }

    /**
     * Reports true before any media session exists; afterwards it returns the negation of the
     * active session's isAudioEnabled().
     */
    public boolean isAudioEnabled() {
        if (webRTCCallHashMap.size() <= 0) {
            Log.d(TAG,"Webrtc call null, meaning before call - audio should be considered enabled");
            return true;
        }
        ACWebRTCCall webRTCCall = getWebRTCCall();
        return !webRTCCall.isAudioEnabled();
    }

    /**
     * Before any media session, answers from the videoEnabled flag. Afterwards it returns the
     * negation of the active session's isVideoEnabled(), or false if the active dialog has no
     * session.
     */
    public boolean isVideoEnabled() {
        if (webRTCCallHashMap.size() <= 0) {
            return videoEnabled;
        }
        ACWebRTCCall webRTCCall = getWebRTCCall();
        if (webRTCCall != null) {
            return !webRTCCall.isVideoEnabled();
        }
        return false;
    }

    public boolean isRemoteHold() {
        return remoteHold;
    }

    public RemoteContact getTransferContact() {
        return sipCall.getTransferContact();
    }

    public ACSipCall getTransferCall() {
        return sipCall.getTransferCall();
    }

    /**
     * This and the two dialog getters below return NONE instead of touching a null sipCall, so
     * they can be called after termination.
     */
    public CallTransferState getTransferState() {
        if (sipCall == null) {
            return CallTransferState.NONE;
        }
        return sipCall.getTransferState();
    }

    public com.ixlator.mv.webrtcsdk.sip.CallDialog.TransferState getDialogTransferState() {
        if (sipCall == null) {
            return com.ixlator.mv.webrtcsdk.sip.CallDialog.TransferState.NONE;
        }
        return sipCall.getDialogTransferState();
    }

    public com.ixlator.mv.webrtcsdk.sip.CallDialog.TransferMode getDialogTransferMode() {
        if (sipCall == null) {
            return com.ixlator.mv.webrtcsdk.sip.CallDialog.TransferMode.NONE;
        }
        return sipCall.getDialogTransferMode();
    }

    /**
     * Reports the flag only, not the state of any media session.
     */
    public boolean hasVideo() {
        return videoEnabled;
    }

    public RemoteContact getRemoteNumber() {
        if (sipCall == null) {
            Log.d(TAG, "Sipcall is null: no remoteNumber");
            return null;
        }
        return sipCall.getRemoteNumber();
    }

    public void setWithVideo(boolean withVideo) {
        videoEnabled = withVideo;
    }

    /**
     * A remote SDP of null means the INVITE carried no offer, so this side creates the offer.
     * withVideo then becomes videoEnabled, and an existing session loses its video track when
     * video is declined. Otherwise the remote offer is answered with local video muted when
     * withVideo is false. In that case videoEnabled is left unchanged, so a new session is built
     * with its previous value. Listeners are installed before sipCall.answer, and the audio
     * manager starts last.
     */
    public void answer(Hashtable<String, String> inviteHeaders, boolean withVideo) {
        Log.d(TAG, "Answer, withVideo:" + withVideo + " videoEnabled:" + videoEnabled);
        ACWebRTCCall webRTCCall = getWebRTCCall();

        if (sipCall.getRemoteSDP() == null) {
            //This is a delayed offer call
            Log.d(TAG, "Answer, delayed offer");
            videoEnabled = withVideo;
            if (webRTCCall == null) {
                webRTCCall = ACWebRTCManager.getInstance().initCall(videoEnabled, webRTCCallEventListener);
                addWebRTCCall(webRTCCall);
            }
            else if(!videoEnabled){
                webRTCCall.removeVideoTrack();
            }
            webRTCCall.createOffer(false);
        } else {
            Log.d(TAG, "Answer, standard");
            if (webRTCCall == null) {
                webRTCCall = ACWebRTCManager.getInstance().initCall(videoEnabled, webRTCCallEventListener);
                addWebRTCCall(webRTCCall);
            }
            videoMuted = !withVideo;
            webRTCCall.createAnswer(videoMuted, sipCall.getRemoteSDP(), false);
        }

        sipCall.setiCallEventListener(callEventListener);

        sipCall.setRequestSDPListener(requestSDPListener);
        sipCall.answer(videoEnabled);
        sipCall.setInviteHeaders(inviteHeaders);
        WebRTCAudioManager.getInstance().startCall();
    }

    public void reject(Hashtable<String, String> inviteHeaders) {
        sipCall.setiCallEventListener(callEventListener);
        sipCall.setInviteHeaders(inviteHeaders);
        sipCall.reject();
    }

    public void redirect(RemoteContact redirectContact, Hashtable<String, String> inviteHeaders) {
        sipCall.setiCallEventListener(callEventListener);
        sipCall.setInviteHeaders(inviteHeaders);
        sipCall.redirect(redirectContact);
    }

    /**
     * Installing the listener now lets progress and termination of the ringing call reach this
     * object before any answer.
     */
    public void prepareIncomingCall() {
        isOutgoing = false;
        sipCall.setiCallEventListener(callEventListener);
    }

    /**
     * The media session and its offer are created before sipCall exists, so addWebRTCCall files it
     * under -1. The first lookup with the real dialog id then moves it there. CALLING is reported
     * before either step.
     */
    public void call(RemoteContact remoteContact) throws WebRTCException {
        Log.d(TAG,"Calling");
        isOutgoing = true;
        callEventListener.callProgress(CallState.CALLING);

        ACWebRTCCall webRTCCall = ACWebRTCManager.getInstance().initCall(videoEnabled, webRTCCallEventListener);
        addWebRTCCall(webRTCCall);
        webRTCCall.createOffer(false);

        sipCall = ACSipManager.getSipManager().call(remoteContact, videoEnabled, requestSDPListener, callEventListener, inviteHeaders);
        WebRTCAudioManager.getInstance().startCall();
    }

    /**
     * Needs sipCall, else returns early. Creates a video-enabled session if the active dialog has
     * none. Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. The stored activity and handler let reShowVideo render again when the dialog's session
     * changes.
     */
    public void showVideo(Activity videoActivity) throws WebRTCException {
        Log.d(TAG,"showVideo Click");
        if (sipCall == null) {
            Log.d(TAG, "sipCall not set, not displaying video");
            return;
        }
        if (callEventListener == null) {
            Log.d(TAG, "callEventListener not set, not displaying video");
            return;
        }

        ACWebRTCCall webRTCCall = null;
        if(sipCall!=null) {
             webRTCCall =  getWebRTCCall();
        }

        if (webRTCCall == null) {
            webRTCCall = ACWebRTCManager.getInstance().initCall(true, webRTCCallEventListener);
            addWebRTCCall(webRTCCall);
        }
        videoUiHandler = new Handler();
        this.videoActivity = videoActivity;
        webRTCCall.showVideo(videoActivity, videoUiHandler);
    }

    /**
     * Unlike the Activity overload, this stores no activity, so reShowVideo skips calls shown this
     * way.
     */
    public void showVideo(SurfaceViewRenderer renderLocal, SurfaceViewRenderer renderRemote) throws WebRTCException {
        ACWebRTCCall webRTCCall = null;
        if(sipCall!=null) {
            webRTCCall =  getWebRTCCall();
        }

        if (webRTCCall == null) {
            webRTCCall = ACWebRTCManager.getInstance().initCall(true, webRTCCallEventListener);
            addWebRTCCall(webRTCCall);
        }
        videoUiHandler = new Handler();
        webRTCCall.showVideo(renderLocal, renderRemote, videoUiHandler);
    }

    public String getCallID()
    {
        if(sipCall!=null) {
            return sipCall.getCallId();
        }
        Log.d(TAG, "sipcall is null");
       return null;
    }

    /**
     * Ends the SIP call if any, then terminates and removes every media session, including
     * sessions still stored under -1.
     */
    public void terminateCall() {

        if(sipCall!=null) {
            sipCall.terminateCall();
        }

        clearWebRTCCallHashMap();
    }

    public int getCallDuration(){
        return sipCall.getCallDuration();
    }

    public long getCallStartTime(){
        return sipCall.getCallStartTime();
    }

    /**
     * The flag is set only when video was off, so callProgress fires the upgrade callback only for
     * a real upgrade. The session is switched to unmuted video, a new offer is created with the
     * short 500 ms ICE wait, and then sipCall.hold(false) is sent. Requires a media session for
     * the active dialog.
     */
    public void reinviteWithVideo() {
        ACWebRTCCall webRTCCall = getWebRTCCall();
        if (!videoEnabled) {
            reinviteWithVideo = true;
        }
        videoEnabled = true;
        localSDP = null;
        webRTCCall.setVideoEnabled(true);
        webRTCCall.setVideoMuted(false);
        videoMuted = false;
        timeout = 500;
        webRTCCall.createOffer(false);

        if(sipCall!=null) {
            sipCall.hold(false);
        }
    }

    /**
     * Cases, with (remoteHold, localHold): hold(true) on (true,false) or (false,true) returns
     * false. hold(false) on (true,false) returns false, since only the remote can lift its own
     * hold. hold(false) on (true,true) is accepted and clears localHold. hold(false) on
     * (false,false) is accepted and re-offers unheld media, which addToConference relies on. An
     * accepted request returns true even when neither a media session nor a SIP call exists.
     */
    public boolean hold(boolean isHold) {
        boolean lastLocalHold = localHold;
        boolean localHoldRequest = isHold;

        if (localHoldRequest && (remoteHold || lastLocalHold)) {
            Log.d(TAG,"Call is already on hold, cannot hold call");
            return false;
        }
        if (!localHoldRequest && remoteHold && !lastLocalHold) {
            Log.d(TAG,"Call has been set on hold by remote, cannot unhold call");
            return false;
        }
        // localHold takes the requested value only once the request is accepted.
        localHold = localHoldRequest;

        ACWebRTCCall webRTCCall = getWebRTCCall();

        if (webRTCCall != null) {
            webRTCCall.createOffer(localHoldRequest);
        }

        if (sipCall != null) {
            sipCall.hold(localHoldRequest);
        }

        return true;
    }

    public boolean isOutgoing() {
        return isOutgoing;
    }

    public void setOutgoing(boolean outgoing) {
        isOutgoing = outgoing;
    }

    public ACCallStatistics getStats() {
        return getWebRTCCall().getStats();
    }

    /**
     * Receives SIP-level events for this call and forwards them to sessionEventListener, keeping
     * the call's own state in step.
     */
    public class CallEventListener implements ACSipCall.ICallEventListener {

        @Override
        public void callTerminated(CallTermination termination) {
            // Order: store the termination, stop audio, terminate media, notify the listener,
            // clear media again in case any session was added meanwhile, and finally null sipCall.
            // After that, getRemoteNumber, getCallID and the transfer-state getters return null or
            // NONE.
            Log.d(TAG,"callTerminated: " + termination);

            //Clear the call object and remove from all listeners
            setTermination(termination);
            Log.d(TAG,"terminateCall webrtc");

            WebRTCAudioManager.getInstance().stopCall();

            clearWebRTCCallHashMap();
            if (sessionEventListener != null) {
                Log.d(TAG,"Calling session event listener");
                sessionEventListener.callTerminated(instance, termination);
            } else {
                Log.d(TAG,"No session event listener has been set");
            }
            clearWebRTCCallHashMap();
            sipCall = null;
        }

        @Override
        public void callProgress(CallState callState) {
            // A HOLD report completes a pending hold wait, which blind transfer and conference
            // use. CONNECTED consumes a pending local video upgrade before the new state is stored
            // and forwarded.
            Log.d(TAG,"callProgress: " + callState);

            if (holdCompleteListener != null && callState == CallState.HOLD)
                holdCompleteListener.holdComplete(true);

            if (reinviteWithVideo && callState == CallState.CONNECTED) {
                videoEnabled = true;
                sessionEventListener.reinviteWithVideoCallback();
                reinviteWithVideo = false;
            }

            setCallState(callState);
            if (sessionEventListener != null) {
                sessionEventListener.callProgress(instance, callState);
            }
        }

        @Override
        public void reinviteWithVideoCallback() {
            Log.d(TAG,"reinviteWithVideoCallback");

            if (sessionEventListener != null) {
                sessionEventListener.reinviteWithVideoCallback();
            }
        }

        @Override
        public void incomingTransfer() {
            // The transfer target gets a fresh media session with its own offer and the short ICE
            // wait. Stored under -1, the session is moved to the new dialog's id on the first
            // lookup for it.
            Log.d(TAG,"incomingTransfer");

            remoteHold = false;

            timeout = 500;
            ACWebRTCCall webRTCCall = ACWebRTCManager.getInstance().initCall(videoEnabled, webRTCCallEventListener);
                reShowVideo(webRTCCall);
            webRTCCall.createOffer(false);
            putInWebRTCCallHashMap(-1, webRTCCall);
        }

        @Override
        public void transferDialogTerminated(int oldDialogId, int newDialogId) {
            // Terminates and removes the media session of the dialog that was replaced, then
            // renders again the session of the dialog that took over, if one exists.
            Log.d(TAG,"transferDialogTerminated: " + oldDialogId);
            Log.d(TAG,"newDIalogID: " + newDialogId);
            Log.d(TAG,"webRTCCallHashMap size: " + webRTCCallHashMap.size());
            ACWebRTCCall webRTCCall = getFromWebRTCCallHashMap(oldDialogId);
            if (webRTCCall != null) {
                Log.d(TAG,"removing webrtc call");
                webRTCCall.terminateCall();
                removeWebRTCCall(oldDialogId);
            }
            webRTCCall = getFromWebRTCCallHashMap(newDialogId);
            if (webRTCCall != null) {
                reShowVideo(webRTCCall);
            }
        }
    }

    /**
     * Serves the SIP layer's requests for local SDP and applies remote offers and answers to the
     * right media session.
     */
    public class RequestSDP implements ACSipCall.IRequestSDP {

        @Override
        public String requestLocalSDP(String remoteSDP, int dialogId) {
            // Blocks the calling thread for up to timeout ms. The session lookup may move a
            // session stored under -1 to dialogId. getCreatedLocalSDP is used when getLocalSDP has
            // nothing yet. Returns null when the dialog has no session.
            Log.d(TAG,"requestLocalSDP: " + dialogId);
            ACWebRTCCall webRTCCall = getWebRTCCall(dialogId);
            if (webRTCCall == null) {
                Log.d(TAG,"requestLocalSDP: webrtcCall is null! call might be terminated");
                return null;
            }

            ACCall.this.remoteSDP = remoteSDP;

            setIceGatheringComplete(false);
            Log.d(TAG,"icegathering set");
            if(sipCall == null)
            {
                Log.d(TAG,"Sipcall is null, probably before makecall");
            }
            else {
                Log.d(TAG,"SDP getCallState: "+sipCall.getCallState());
                Log.d(TAG,"SDP getDialogTransferMode: "+sipCall.getDialogTransferMode());
            }
            Log.d(TAG,"getIceCandidateWaitPeriod: " + timeout);
            for (int i = 0; i < timeout; i += 100) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isIceGatheringComplete()) {
                    break;
                }
            }
            Log.d(TAG,"end wait period isIceGatheringComplete: " + isIceGatheringComplete());

            localSDP = webRTCCall.getLocalSDP();
            if(localSDP == null) {
                Log.d(TAG,"localSDP: " + localSDP);
                localSDP = webRTCCall.getCreatedLocalSDP();
            }

            Log.d(TAG,"localSDP: " + localSDP);
            return localSDP;
        }

        @Override
        public void incomingReinvite(String sdpOffer) {
            // Answers a mid-call offer on the active dialog's session. checkForHold runs first, so
            // HOLD or CONNECTED is reported before the answer is built.
            ACWebRTCCall webRTCCall = getWebRTCCall();
            if (webRTCCall == null) {
                Log.d(TAG,"Webrtcall null: call might have been terminated");
                return;
            }
            boolean hold = checkForHold(sdpOffer);
            timeout = 500;

            boolean newVideoEnabled = SdpUtils.sdpHasVideo(sdpOffer);
            Log.d(TAG, "newVideoEnabled: " + newVideoEnabled);
            Log.d(TAG, "videoEnabled: " + videoEnabled);

            // Remote added video to a call without it: video is accepted but local video stays
            // muted, and the application is told through reinviteWithVideoCallback.
            if (!videoEnabled && newVideoEnabled) {
                videoEnabled = true;
                videoMuted = true;
                webRTCCall.setVideoEnabled(true);
                webRTCCall.setVideoMuted(true);
                callEventListener.reinviteWithVideoCallback();
            }
            localSDP = null;
            webRTCCall.createAnswer(videoMuted, sdpOffer, hold);
        }

        /**
         * Set {@link #remoteHold field} and notify applicaiton
         *
         * @param sdp received sdp offer
         * @return whether the call is on hold, locally or remotely
         */
        private boolean checkForHold(String sdp) {
            remoteHold = SdpUtils.sdpIsHold(sdp);
            boolean hold = remoteHold || localHold;

            if (hold) {
                callEventListener.callProgress(CallState.HOLD);
                sipCall.checkForTransfer();
            } else {
                callEventListener.callProgress(CallState.CONNECTED);
            }
            return hold;
        }

        @Override
        public void onCallAnswered(String sdp) {
            // Applies hold state from the answer, hands the SDP to the active session and renders
            // video again when the call has video. Requires a media session for the active dialog.
            Log.d(TAG,"onCallAnswered");
            checkForHold(sdp);
            ACWebRTCCall webRTCCall = getWebRTCCall();

            webRTCCall.setRemoteSDPOnAnswer(sdp);
            if (videoEnabled) {
                reShowVideo(webRTCCall);
            }
        }

        @Override
        public void onCallReplaced(String sdpOffer, int dialogId) {
            // The replacing dialog gets a new media session stored directly under dialogId. It is
            // built with the videoEnabled value from before any upgrade, so an upgrade is applied
            // afterwards through the setters. Video is shown again only when the call ends up with
            // video.
            boolean hold = checkForHold(sdpOffer);
            Log.d(TAG, "onCallReplaced: hold " + hold);
            timeout = 500;

            boolean newVideoEnabled = SdpUtils.sdpHasVideo(sdpOffer);
            Log.d(TAG, "newVideoEnabled: " + newVideoEnabled);
            Log.d(TAG, "videoEnabled: " + videoEnabled);
            ACWebRTCCall newWebRtcCall = ACWebRTCManager.getInstance().initCall(videoEnabled, webRTCCallEventListener);
            putInWebRTCCallHashMap(dialogId, newWebRtcCall);
            if (!videoEnabled && newVideoEnabled) {
                videoEnabled = true;
                videoMuted = true;
                newWebRtcCall.setVideoEnabled(true);
                newWebRtcCall.setVideoMuted(true);
                callEventListener.reinviteWithVideoCallback();
            }
            localSDP = null;
            newWebRtcCall.createAnswer(videoMuted, sdpOffer, hold);

            if (videoEnabled) {
                Log.d(TAG, "onCallReplaced: show video");
                reShowVideo(newWebRtcCall);
            }
        }

        @Override
        public void onTransferHold(boolean hold) {
            // Delegates to the outer hold(), so its refusal rules apply and its return value is
            // ignored.
            hold(hold);
        }
    }

    /**
     * Only logs the result.
     */
    public class HoldCompleteListener implements IHoldCompleteListener {

        @Override
        public void holdComplete(boolean success) {
            Log.d(TAG,"Hold completed");
        }
    }

    public RemoteContact getRedirectContact() {
        return sipCall.getRedirectContact();
    }

    public void transferCall(RemoteContact remoteContact) {
        sipCall.transferCall(remoteContact);
    }

    /**
     * Installed on the call being transferred. Its holdComplete runs on that call's HOLD progress,
     * transfers it, then detaches itself so later HOLD reports do not transfer again.
     */
    class BlindTransferCompleteListener implements IHoldCompleteListener {
        private ACCall transferCall;
        BlindTransferCompleteListener(ACCall transferCall) {
            this.transferCall = transferCall;
        }

        @Override
        public void holdComplete(boolean success) {
            Log.d(TAG,"holdComplete");
            sipCall.transferCall(transferCall.sipCall);
            transferCall.setHoldCompleteListener(null);
        }
    }

    /**
     * A call already held on either side is transferred at once. Otherwise it is put on hold,
     * which passes hold()'s checks because neither side holds it, and the transfer completes in
     * BlindTransferCompleteListener when HOLD is reported.
     */
    public void transferCall(ACCall call) {
        Log.d(TAG,"transferCall");

        if (call.isLocalHold() || call.isRemoteHold()){
            sipCall.transferCall(call.sipCall);
        } else {
            Log.d(TAG,"transferCall hold");
            // Need to hold call to be transferred - lets wait for this
            call.setHoldCompleteListener(new BlindTransferCompleteListener(call));
            call.hold(true);
        }
    }

    /**
     * Keyed by the active dialog id, or -1 when sipCall is still null, as in call(). An existing
     * entry under the same key is overwritten.
     */
    private void addWebRTCCall(ACWebRTCCall webRTCCall) {
        int dialogId = -1;
        if (sipCall != null) dialogId = sipCall.getActiveDialogID();

        Log.d(TAG,"Adding Webrtcall for dialog id:" + dialogId);
        if (webRTCCallHashMap.containsKey(dialogId)) {
            Log.d(TAG, "Replacing webrtcall???");
        } else {
            Log.d(TAG,"New webrtcall");
        }
        putInWebRTCCallHashMap(dialogId, webRTCCall);
    }

    private void removeWebRTCCall(int dialogId) {
        Log.d(TAG,"Removing webrtcall for dialog id:" + dialogId);
        if (!webRTCCallHashMap.containsKey(dialogId)) {
            Log.d(TAG, "Webrtcall does not exist???");
        } else {
            removeFromWebRTCCallHashMap(dialogId);
            Log.d(TAG, "Removed webrtcall");
        }
    }

    /**
     * Returns null without sipCall; otherwise looks up the session for the active dialog through
     * the rebinding lookup below.
     */
    private ACWebRTCCall getWebRTCCall() {
        if (sipCall == null) {
            Log.d(TAG,"Getting Webrtcall: sipcall is null");
            return null;
        }
        int dialogId = this.sipCall.getActiveDialog().getId();
        return getWebRTCCall(dialogId);
    }

    // Falls back to a call stored under -1 (not yet bound to a dialog) and rebinds it to the given dialog
    private synchronized ACWebRTCCall getWebRTCCall(int dialogId) {
        Log.d(TAG,"Getting Webrtcall for dialog id:" + dialogId);
        // For example, with the map {-1: A} and dialogId 7, A is moved to key 7 and returned; the
        // next lookup for 7 finds it directly, and -1 is free for a later session.
        ACWebRTCCall webRTCCall = getFromWebRTCCallHashMap(dialogId);
        if (webRTCCall == null) {
            Log.d(TAG,"Call does not exist for this dialog id");
            webRTCCall = getFromWebRTCCallHashMap(-1);
            if (webRTCCall != null) {
                Log.d(TAG, "Call found on -1");
                removeFromWebRTCCallHashMap(-1);
                putInWebRTCCallHashMap(dialogId, webRTCCall);
            }
        }
        return webRTCCall;
    }

    private synchronized void putInWebRTCCallHashMap(int dialogId, ACWebRTCCall webRTCCall) {
        // All map access by dialog id goes through these helpers, which are synchronized with
        // clearWebRTCCallHashMap and so wait while it is iterating and emptying the map.
        while (clearingWebRtclist) {
        }
        if (webRTCCall == null) {
            Log.d("WEBRTCDialog","putInWebRTCCallHashMap webRTCCall null!!!");
        }
        Log.d("WEBRTCDialog","putInWebRTCCallHashMap: " + dialogId);
        // The session records its own key, which reShowVideo logs through getDialogID.
        webRTCCall.setDialogId(dialogId);
        webRTCCallHashMap.put(dialogId, webRTCCall);
    }

    private synchronized void removeFromWebRTCCallHashMap(int dialogId) {
        while (clearingWebRtclist) {
        }
        Log.d("WEBRTCDialog","removeFromWebRTCCallHashMap: " + dialogId);
        ACWebRTCCall webRTCCall = webRTCCallHashMap.remove(dialogId);
        if (webRTCCall == null) {
            Log.d("WEBRTCDialog","removeFromWebRTCCallHashMap webRTCCall null!!!");
        }
    }

    private synchronized ACWebRTCCall getFromWebRTCCallHashMap(int dialogId) {
        while (clearingWebRtclist) {
        }
        Log.d("WEBRTCDialog","getFromWebRTCCallHashMap: " + dialogId);
        ACWebRTCCall webRTCCall = webRTCCallHashMap.get(dialogId);
        if (webRTCCall == null) {
            Log.d("WEBRTCDialog","getFromWebRTCCallHashMap webRTCCall null!!!");
        }
        return webRTCCall;
    }

    /**
     * Terminates before removing, so a session is never left running once it is out of the map.
     */
    private void clearWebRTCCall(int dialogId) {
        Log.d("WEBRTCDialog","clearWebRTCCall: " + dialogId);
        ACWebRTCCall webRTCCall = getFromWebRTCCallHashMap(dialogId);
        if (webRTCCall != null) {
            Log.d("WEBRTCDialog", "clearing: " + dialogId);
            webRTCCall.terminateCall();
            removeFromWebRTCCallHashMap(dialogId);
        }
    }

    /**
     * Terminates every session, then empties the map in one step after the loop, so the iterator
     * never sees a removal. The flag is raised for the whole pass and lowered at the end.
     */
    private synchronized void clearWebRTCCallHashMap() {
        while (clearingWebRtclist) {
        }
        clearingWebRtclist = true;
        Log.d("WEBRTCDialog","clearWebRTCCallHashMap: size " + webRTCCallHashMap.size());
        Iterator<Map.Entry<Integer, ACWebRTCCall>> it = webRTCCallHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer,ACWebRTCCall> pair = it.next();
            Log.d("WEBRTCDialog","Terminating webrtcall for dialogID: " + pair.getKey());
            pair.getValue().terminateCall();
        }
        webRTCCallHashMap.clear();
        clearingWebRtclist = false;
    }

    public void setRemoteNumber(RemoteContact remoteContact) {
    }

    /**
     * Acts only when the call has video and the Activity form of showVideo has stored both an
     * activity and a handler. Rendering is posted to that handler's thread, and a failure there is
     * only logged.
     */
    private void reShowVideo(final ACWebRTCCall webRTCCall) {
        Log.d(TAG,"reShowVideo: " + webRTCCall.getDialogID() + ", " + videoEnabled);
        if (videoEnabled) {
            Log.d(TAG,"videoActivity null: " + (videoActivity == null));
            if (videoActivity == null) {
                return;
            }
            if (videoUiHandler == null) {
                return;
            }
            this.videoUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webRTCCall.showVideo(videoActivity, videoUiHandler);
                    } catch (WebRTCException e) {
                        Log.d(TAG,"showVideo error",e);
                    }
                }
            });
        }
    }

    /**
     * Drops the UI references, so later reShowVideo calls do nothing; the SIP call and media
     * sessions are left untouched.
     */
    public void dispose() {
        Log.d(TAG,"dispose ACCall");
        videoUiHandler = null;
        videoActivity = null;
    }
}
