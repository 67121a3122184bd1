/*
 * Wraps one ACCall, built as outgoing or incoming depending on the constructor used, and gives the
 * application its state, hold, DTMF and termination by delegating to it. The session registers
 * itself as that call's SIP and WebRTC event listener. SIP events fan out to every registered
 * IxlaTorSessionEventListener, while ICE completion and media failure are passed back into the
 * call. Listeners receive only the session and read state from it.
 */
package com.ixlator.mv.webrtcsdk.session;

import com.ixlator.mv.webrtcsdk.sip.ACSipCall;
import com.ixlator.mv.webrtcsdk.sip.listeners.SessionEventListener;
import com.ixlator.mv.webrtcsdk.webrtc.listeners.WebRTCCallEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One call as the application sees it. It hears its ACCall's SIP and WebRTC events and tells its listeners.
 */
public class IxlaTorSession implements SessionEventListener, WebRTCCallEventListener {
    private final int sessionID;
    private final ACCall call;
    /**
     * Copy-on-write, so a listener added while an event is being delivered does not disturb the
     * loop.
     */
    private final List<IxlaTorSessionEventListener> listeners = new CopyOnWriteArrayList<>();

    /** An outgoing call, made with {@link #getCall()}.call(...). */
    public IxlaTorSession(int sessionID, boolean video) {
        this.sessionID = sessionID;
        // The session passes itself twice; nothing is dialled until call(...) is invoked on the
        // returned call.
        call = new ACCall(this, this, null);
        call.setWithVideo(video);
    }

    /** An incoming call. */
    public IxlaTorSession(int sessionID, ACSipCall sipCall) {
        this.sessionID = sessionID;
        call = new ACCall(this, this, sipCall, null);
        // Runs inside the constructor, before IxlaTorUA hands the session to its listener.
        call.prepareIncomingCall();
    }

    public ACCall getCall() {
        return call;
    }

    public int getSessionID() {
        return sessionID;
    }

    public CallState getCallState() {
        return call.getCallState();
    }

    public CallTermination getTermination() {
        return call.getTermination();
    }

    public void terminate() {
        call.terminateCall();
    }

    public void addSessionEventListener(IxlaTorSessionEventListener listener) {
        listeners.add(listener);
    }

    public boolean hold(boolean hold) {
        return call.hold(hold);
    }

    public void sendDTMF(DTMF dtmf) {
        call.sendDTMF(dtmf);
    }

    public RemoteContact getRemoteNumber() {
        return call.getRemoteNumber();
    }

    public boolean hasVideo() {
        return call.hasVideo();
    }

    @Override
    public void callTerminated(ACCall call, CallTermination termination) {
        // Marks the reporting call NULL before notifying. IxlaTorUA's getSessions and newSession
        // treat NULL as ended, and listeners read the cause through getTermination.
        call.setCallState(CallState.NULL);
        for (IxlaTorSessionEventListener listener : listeners) {
            listener.callTerminated(this);
        }
    }

    @Override
    public void callProgress(ACCall call, CallState callState) {
        // The new state is not passed on; listeners call getCallState instead.
        for (IxlaTorSessionEventListener listener : listeners) {
            listener.callProgress(this);
        }
    }

    @Override
    public void reinviteWithVideoCallback() {
        for (IxlaTorSessionEventListener listener : listeners) {
            listener.reinviteWithVideoCallback(this);
        }
    }

    @Override
    public void onIceGatheringComlete() {
        call.onIceGatheringComplete();
    }

    @Override
    public void callFailed(int dialogId) {
        // A media failure on one dialog ends only that dialog of the call, with a media cause.
        call.terminateCall(dialogId, CallTermination.TERMINATED_MEDIA_FAILED);
    }

    @Override
    public void cameraSwitched(boolean isFrontCamera) {
        for (IxlaTorSessionEventListener listener : listeners) {
            listener.cameraSwitched(isFrontCamera);
        }
    }
}
