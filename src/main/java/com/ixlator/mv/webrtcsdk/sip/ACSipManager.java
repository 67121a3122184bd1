/*
 * Base for the SIP stack. It holds one account's server settings, credentials and log level, and
 * declares abstract operations for setup, registration, calls and instant messages. getSipManager
 * delegates to ACPjSipManager.getInstance(). Each manager holds one event listener and one message
 * callback, and setting either replaces the earlier one. IxlaTorUA sets things up in order:
 * listeners, server config, account, then init.
 */
package com.ixlator.mv.webrtcsdk.sip;

import com.ixlator.mv.webrtcsdk.log.LogLevel;
import com.ixlator.mv.webrtcsdk.session.RemoteContact;
import com.ixlator.mv.webrtcsdk.sip.enums.Transport;
import com.ixlator.mv.webrtcsdk.sip.pjsip.ACPjSipManager;
import com.ixlator.mv.webrtcsdk.useragent.WebRTCException;

import java.util.Hashtable;
import java.util.Map;

import org.pjsip.pjsua2.pjsip_status_code;

/**
 * The SIP stack: registration, calls and instant messages of one account.
 */
public abstract class ACSipManager {

    public interface SipEventListener {
        void loginStateChanged(boolean loggedIn, String reason);
        void incomingCall(String sdp, ACSipCall call);
    }

    public interface InstantMessageCallback {
        void onInstantMessage(RemoteContact from, String message);
        /**
         * Reports a sent message's SIP status code and id; IxlaTorUA maps 2xx codes to DELIVERED
         * and all others to FAILED.
         */
        void onInstantMessageStatus(pjsip_status_code code, long id);
    }

    protected ACSipAccount sipAccount;
    protected int contactRewrite;
    protected LogLevel logLevel = LogLevel.DEBUG;
    protected SipEventListener sipEventListener;
    protected InstantMessageCallback instantMessageCallback;
    protected Map<String, String> registerHeaders;
    private boolean initialized;

    public static ACSipManager getSipManager() {
        return ACPjSipManager.getInstance();
    }

    /**
     * Starts an outgoing call to a contact, wiring in the SDP and event callbacks plus extra
     * INVITE headers; a failure is thrown as WebRTCException.
     */
    public abstract ACSipCall call(RemoteContact callTo, boolean withVideo, ACSipCall.IRequestSDP requestSDP,
                                   ACSipCall.ICallEventListener callEventListener, Hashtable<String, String> inviteHeaders) throws WebRTCException;
    public abstract void setServerConfig(String proxyAdd, int port, String domain, Transport transport);
    public abstract void setAccount(String userName, String password, String displayName, String authUserName);
    /**
     * IxlaTorUA calls this with true after setting the server and account, and relies on it to
     * register.
     */
    public abstract void init(boolean useRegistrar);
    public abstract void setContactRewrite(boolean contactRewrite);
    protected abstract void setLogLevel();
    public abstract void deinit();
    public abstract void handleNetworkChange();
    public abstract boolean register() throws WebRTCException;
    public abstract void setUseSessionTimer(boolean useTimer);
    public abstract void sipHeadersChanged();
    public abstract void setTlsVerifyServer(boolean verifyServer);
    public abstract long sendInstantMessage(RemoteContact remoteContact, String message);

    public void setSipEventListener(SipEventListener sipEventListener) {
        this.sipEventListener = sipEventListener;
    }

    public void setInstantMessageCallback(InstantMessageCallback instantMessageCallback) {
        this.instantMessageCallback = instantMessageCallback;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
