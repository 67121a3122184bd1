/*
 * Process-wide entry point that ties WebRTC and the SIP manager to the application. login sets
 * WebRTC up once with a TURN server, then configures and starts the SIP manager with the account;
 * logout tears both down. Outgoing and incoming calls each become an IxlaTorSession, numbered from
 * one shared counter and kept in a list that drops ended sessions as new ones arrive. The inner
 * SipEvents receives the SIP manager's events and forwards them to the single application
 * listener.
 */
package com.ixlator.mv.webrtcsdk.useragent;

import android.content.Context;

import com.ixlator.mv.webrtcsdk.im.InstanceMessageStatus;
import com.ixlator.mv.webrtcsdk.session.CallState;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSession;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSessionEventListener;
import com.ixlator.mv.webrtcsdk.session.RemoteContact;
import com.ixlator.mv.webrtcsdk.sip.ACSipAccount;
import com.ixlator.mv.webrtcsdk.sip.ACSipCall;
import com.ixlator.mv.webrtcsdk.sip.ACSipManager;
import com.ixlator.mv.webrtcsdk.webrtc.ACWebRTCManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.pjsip.pjsua2.pjsip_status_code;
import org.webrtc.PeerConnection;

/**
 * The SDK's front: logs an account in and out, makes calls, and tells its listener of logins, incoming calls
 * and instant messages.
 */
public class IxlaTorUA {
    private static IxlaTorUA instance;

    /**
     * The application context set by login; WebRTCAudioManager reads it through getContext, and it
     * is null before the first login.
     */
    private Context context;
    private IxlaTorEventListener listener;
    private ACSipAccount account;
    /**
     * Volatile because SIP events write it and isLoggedIn reads it, possibly on different threads.
     */
    private volatile boolean loggedIn;
    /**
     * Guarded by the synchronized blocks in login and logout, so WebRTC is set up once and set up
     * again only after logout.
     */
    private boolean webRTCReady;
    /**
     * One counter serves outgoing and incoming sessions, so IDs run 0, 1, 2 in creation order.
     */
    private final AtomicInteger nextSessionID = new AtomicInteger();
    private final List<IxlaTorSession> sessions = new CopyOnWriteArrayList<>();
    private final SipEvents sipEvents = new SipEvents();

    public static synchronized IxlaTorUA getInstance() {
        if (instance == null) {
            instance = new IxlaTorUA();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setListener(IxlaTorEventListener listener) {
        this.listener = listener;
    }

    /** Sets WebRTC up with the TURN server, then registers the account. */
    public void login(Context context, ACSipAccount account, String turnHost, int turnPort) {
        this.context = context.getApplicationContext();
        this.account = account;
        synchronized (this) {
            // A second login before logout keeps the first TURN server; a new host, port or
            // credentials only take effect after logout.
            if (!webRTCReady) {
                List<PeerConnection.IceServer> iceServers = new ArrayList<>();
                // Host turn.pbx and port 3478 give turn:turn.pbx:3478, with the account's SIP
                // username and password used as TURN credentials.
                iceServers.add(PeerConnection.IceServer.builder("turn:" + turnHost + ":" + turnPort)
                        .setUsername(account.username).setPassword(account.password).createIceServer());
                ACWebRTCManager.getInstance().setIceServerList(iceServers);
                ACWebRTCManager.getInstance().initWebRTC(this.context);
                webRTCReady = true;
            }
        }
        ACSipManager sipManager = ACSipManager.getSipManager();
        // The same SipEvents object serves as both callbacks, replacing any set before.
        sipManager.setSipEventListener(sipEvents);
        sipManager.setInstantMessageCallback(sipEvents);
        sipManager.setServerConfig(account.proxyAddress, account.port, account.domain, account.transport);
        sipManager.setAccount(account.username, account.password, account.displayname, account.authName);
        // init registers the account
        sipManager.init(true);
    }

    public void logout() {
        synchronized (this) {
            ACWebRTCManager.getInstance().deinitWebRTC();
            webRTCReady = false;
        }
        ACSipManager.getSipManager().deinit();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** Calls a number at the account's domain; the listener, if any, hears the call from its start. */
    public IxlaTorSession call(String number, boolean video, IxlaTorSessionEventListener sessionListener) throws WebRTCException {
        RemoteContact callTo = new RemoteContact();
        callTo.setScheme(ACSipAccount.SIP);
        callTo.setUserName(number);
        // Without a prior login the domain stays null, so the contact renders as sip: plus the
        // number, with no host.
        callTo.setDomain(account == null ? null : account.domain);
        // The session is listed and its listener attached before dialling, so getSession finds it
        // and the listener hears the call from its first event.
        IxlaTorSession session = newSession(new IxlaTorSession(nextSessionID.getAndIncrement(), video));
        if (sessionListener != null) {
            session.addSessionEventListener(sessionListener);
        }
        try {
            session.getCall().call(callTo);
        } catch (WebRTCException e) {
            session.terminate(); // ends the WebRTC call made before the SIP call failed
            // A failed call is dropped at once instead of waiting for the next prune.
            sessions.remove(session);
            throw e;
        }
        return session;
    }

    public IxlaTorSession getSession(int sessionID) {
        for (IxlaTorSession session : sessions) {
            if (session.getSessionID() == sessionID) {
                return session;
            }
        }
        return null;
    }

    /** The sessions whose calls have not ended. */
    public List<IxlaTorSession> getSessions() {
        // A snapshot: calls that start or end later do not change the returned list.
        List<IxlaTorSession> live = new ArrayList<>();
        for (IxlaTorSession session : sessions) {
            if (session.getCallState() != CallState.NULL) {
                live.add(session);
            }
        }
        return Collections.unmodifiableList(live);
    }

    /**
     * Synchronized so that pruning NULL sessions and adding the new one happen together when an
     * incoming and an outgoing call are created at the same time.
     */
    private synchronized IxlaTorSession newSession(IxlaTorSession session) {
        sessions.removeIf(s -> s.getCallState() == CallState.NULL);
        sessions.add(session);
        return session;
    }

    private class SipEvents implements ACSipManager.SipEventListener, ACSipManager.InstantMessageCallback {
        @Override
        public void loginStateChanged(boolean isLoggedIn, String reason) {
            // Stored even when no listener is set, so isLoggedIn stays current.
            loggedIn = isLoggedIn;
            if (listener != null) {
                listener.loginStateChanged(isLoggedIn, reason);
            }
        }

        @Override
        public void incomingCall(String sdp, ACSipCall call) {
            IxlaTorSession session = newSession(new IxlaTorSession(nextSessionID.getAndIncrement(), call));
            if (listener != null) {
                listener.incomingCall(session);
            }
        }

        @Override
        public void onInstantMessage(RemoteContact from, String message) {
            if (listener != null) {
                listener.onIncomingInstantMessage(from, message);
            }
        }

        @Override
        public void onInstantMessageStatus(pjsip_status_code code, long id) {
            if (listener != null) {
                // Codes are grouped by hundreds: 200 or 202 gives DELIVERED, while 404 or 408
                // gives FAILED.
                listener.onInstantMessageStatus(code.swigValue() / 100 == 2 ? InstanceMessageStatus.DELIVERED : InstanceMessageStatus.FAILED, id);
            }
        }
    }
}
