/*
 * Runs a pjsua2 SIP stack for the SDK: one process-wide endpoint, one registered account, outgoing
 * and incoming calls, and instant messages. Most public operations hand their work to a
 * single-threaded executor, so endpoint and account calls run one at a time on that thread. Most
 * of them block on the result, while init, setUseSessionTimer and sipHeadersChanged return at
 * once. setServerConfig must run before setAccount, and both before init. init's initInternal
 * creates the endpoint and transports on first use, calls register, then starts the library.
 * register rebuilds the AccountConfig each time and either recreates or modifies the live account;
 * the inner account class turns stack callbacks into listener events.
 */
package com.ixlator.mv.webrtcsdk.sip.pjsip;

import com.ixlator.mv.webrtcsdk.im.InstanceMessageID;
import com.ixlator.mv.webrtcsdk.log.Log;
import com.ixlator.mv.webrtcsdk.session.RemoteContact;
import com.ixlator.mv.webrtcsdk.sip.ACSipAccount;
import com.ixlator.mv.webrtcsdk.sip.ACSipCall;
import com.ixlator.mv.webrtcsdk.sip.ACSipManager;
import com.ixlator.mv.webrtcsdk.sip.SIPUriParser;
import com.ixlator.mv.webrtcsdk.sip.enums.Transport;
import com.ixlator.mv.webrtcsdk.useragent.ACConfiguration;
import com.ixlator.mv.webrtcsdk.useragent.IxlaTorUA;
import com.ixlator.mv.webrtcsdk.useragent.Storage;
import com.ixlator.mv.webrtcsdk.useragent.WebRTCException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.IpChangeParam;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnInstantMessageStatusParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.OnTypingIndicationParam;
import org.pjsip.pjsua2.SendInstantMessageParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TlsConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_type_e;
import org.pjsip.pjsua2.pjsua_sip_timer_use;

/**
 * Singleton reached only through getInstance, since the constructor is private.
 */
public class ACPjSipManager extends ACSipManager {
    private static final java.lang.String TAG = "ACPjSipMananger";
    /**
     * Created lazily under getInstance's class lock and never cleared.
     */
    private static ACPjSipManager instance;
    /**
     * Static, so the endpoint outlives deinit and exists once per process. Only an initInternal
     * that finds this null creates, initializes and starts it.
     */
    private static Endpoint endPoint;
    /**
     * The live pjsua2 account. register replaces it when the stack is not yet initialized or a
     * reregister is due, and otherwise modifies it in place. It stays null until register first
     * runs.
     */
    private ACPjSipAccount pjsipAccount;
    /**
     * register reads this config's contact URI params before replacing it, so it can tell whether
     * the push parameters changed.
     */
    private AccountConfig accountConfig; // account config used in the lastly set account
    /**
     * Holds the log level, log writer and user agent. It is handed to libInit only in the
     * initInternal run that first creates the endpoint.
     */
    private EpConfig endPointConfig = new EpConfig();
    /**
     * All six transports share this config. initInternal sets its port from ACConfiguration, and
     * setTlsVerifyServer edits its TLS part.
     */
    private TransportConfig sipTransportConfig = new TransportConfig();
    /**
     * One writer instance shared across every init, attached to the log config in initInternal.
     */
    private static final MyLogWriter logWriter = new MyLogWriter();
    /**
     * While this is the empty string, init replaces it with DEFAULT_USER_AGENT plus the SDK
     * version. A null value is kept as is.
     */
    private String userAgent = "";
    private String DEFAULT_USER_AGENT = "IxlaTor-WebRTC Android SDK V";
    /**
     * register maps true to an optional session timer and false to an inactive one.
     */
    private boolean useSessionTimer = true;
    /**
     * When true, the next register deletes and recreates the account instead of modifying it.
     * deinitInternal sets it, and so does register when the push params change; every register
     * that reaches its try block clears it, whether it succeeds or fails.
     */
    private boolean shouldReregister = false;
    /**
     * Registration timeout, passed to setTimeoutSec on each register. For example, the default 300
     * is five minutes.
     */
    private int defaultRegExpires = 300;
    // use registrar
    private boolean mUseRegistrar = false;
    /**
     * Buddies keyed by their "sip:user@domain" URI, each bound to the account that created it. The
     * map is cleared when register deletes that account.
     */
    private Map<String,Buddy> buddies = new HashMap<>();
    /**
     * Single thread, so queued tasks run in submission order and never overlap.
     */
    private ScheduledExecutorService executor;

    private ACPjSipManager() {
    }

    /**
     * Creates a fresh executor when none exists or the old one was shut down, so getInstance
     * always hands back a usable one.
     */
    private void initExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * Also revives the executor on every call, not only the first one.
     */
    public static synchronized ACPjSipManager getInstance() {
        if (instance == null) {
            instance = new ACPjSipManager();
        }
        instance.initExecutor();
        return instance;
    }

    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    /**
     * Runs callInternal on the executor and waits for it. A WebRTCException thrown there reaches
     * the caller unchanged. Any other failure, including interruption of the wait, leaves call
     * null and is reported as UNKNOWN.
     */
    @Override
    public ACSipCall call
            (
            final RemoteContact callTo
            , final boolean withVideo
            , final ACSipCall.IRequestSDP requestSDP
            , final ACSipCall.ICallEventListener callEventListener
            , final Hashtable<String,String> inviteHeaders
            ) throws WebRTCException {
        Log.d(TAG,"Begin of call: " + callTo.getUserName() + " video: " + withVideo);

        ACSipCall call = null;
        // Submitting rather than calling directly keeps every pjsua2 call on the executor thread.
        Future<ACSipCall> future = executor.submit(new Callable<ACSipCall>() {
            @Override
            public ACSipCall call() throws Exception {
                try {
                    return callInternal(callTo, withVideo, requestSDP, callEventListener, inviteHeaders);
                } catch (WebRTCException e) {
                    Log.d(TAG, "oops3: " + e.getMessage());
                    throw e;
                }
            }
        });
        try {
            call = future.get();
        } catch (ExecutionException e) {
            Log.d(TAG, "oops4: " + e.getMessage());
            Throwable cause = e.getCause();
            // Only WebRTCException causes are unwrapped; other causes fall through to the null
            // check below.
            if (cause instanceof WebRTCException) {
                throw (WebRTCException) e.getCause();
            }
        } catch (Exception e) {
            Log.d(TAG, "oops5: " + e.getMessage());
        }
        Log.d(TAG,"End of call: " + callTo + " video: " + withVideo);
        if (call == null) {
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
        }
        return call;
    }

    /**
     * The check uses sipAccount, which setServerConfig creates and which deinitInternal and a
     * failed register clear. It does not check pjsipAccount.
     */
    public ACSipCall callInternal
            (
                    RemoteContact callTo
                    , boolean withVideo
                    , ACSipCall.IRequestSDP requestSDP
                    , ACSipCall.ICallEventListener callEventListener
                    , Hashtable<String,String> inviteHeaders
            ) throws WebRTCException {
        CallOpParam prm = new CallOpParam(true);
        if (sipAccount == null) {
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.ACCOUNT_NOT_SET);
        } else {
            // -1 is passed as the call id for a new outgoing call. onIncomingCall instead passes
            // the id it gets from the stack.
            ACPjSipCall call = new ACPjSipCall(pjsipAccount, -1);
            call.setRequestSDPListener(requestSDP);
            call.setiCallEventListener(callEventListener);
            Log.d(TAG, "Calling to contact: " + callTo.getUserName());

            try {
                // Headers are set inside the same try as makeCall, so a failure in either one
                // deletes the native call object before UNKNOWN is thrown.
                call.setInviteHeaders(inviteHeaders);
                call.makeCall(callTo);
            } catch (Exception e) {
                call.delete();
                throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
            }

            Log.d(TAG, "Call created: " + call.getActiveDialog().getId());

            return call;
        }
    }

    @Override
    public void setServerConfig(String proxyAdd, int port, String domain, Transport transport) {
        if (sipAccount == null) {
            sipAccount = new ACSipAccount();
        }
        sipAccount.port = port;
        sipAccount.proxyAddress = proxyAdd;
        sipAccount.domain = domain;
        sipAccount.transport = transport;
    }

    @Override
    public void setAccount(String userName, String password, String displayName, String authUserName) {
        sipAccount.username = userName;
        sipAccount.displayname = displayName;
        sipAccount.password = password;
        sipAccount.authName = authUserName;
    }

    @Override
    public void init(boolean useRegistrar) {
        Log.d(TAG, "Begin Init pjsip");
        mUseRegistrar = useRegistrar;
        if (userAgent != null && userAgent.equals("")) {
            userAgent = DEFAULT_USER_AGENT + ACConfiguration.version();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    initInternal();
                    Log.d(TAG, "End ofInit pjsip internal");
                } catch (WebRTCException e) {
                    Log.d(TAG, "Oops22: " + e.getMessage());
                    // A first init that failed part way leaves no endpoint, so the next init retries it.
                    if (!isInitialized() && endPoint != null) {
                        endPoint.delete();
                        endPoint = null;
                    }
                }
            }
        });
    }

    /**
     * Both credentials and server config must be set. When the endpoint already exists, for
     * example after deinit, this only refreshes the config and reregisters; otherwise it runs
     * libCreate, libInit, the transports, register and libStart in that order.
     */
    public void initInternal() throws WebRTCException {
        if (sipAccount.username == null || sipAccount.password == null) {
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.USER_CREDENTIALS_NOT_SET);
        }
        if (sipAccount.domain == null || sipAccount.proxyAddress == null) {
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.SERVER_CONFIGURATION_NOT_SET);
        }

        boolean initEndPoint = endPoint == null;
        Log.d(TAG, "initEndPoint: " + initEndPoint);
        if (initEndPoint) {
            try {
                endPoint = new Endpoint();
                endPoint.libCreate();
            } catch (Exception e) {
                Log.d(TAG, "oops6: " + e.getMessage());
                throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
            }
        }

        // The port must be in the config before createTransports reads it.
        sipTransportConfig.setPort(ACConfiguration.getConfiguration().getLocalServerPort());

        // Fills the level into endPointConfig, which reaches the stack through libInit below.
        setLogLevelInternal();
        LogConfig logConfig = endPointConfig.getLogConfig();
        logConfig.setWriter(logWriter);
        // Clears the carriage-return and newline decoration bits, so each entry the writer
        // receives has no line terminator.
        logConfig.setDecor(logConfig.getDecor() & ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() | pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));
        endPointConfig.getUaConfig().setUserAgent(userAgent);

        if (initEndPoint) {
            try {
                endPoint.libInit(endPointConfig);
            } catch (Exception ex) {
                Log.d(TAG, "oops7: " + ex.getMessage());
                throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
            }
            // Transports are created only together with the endpoint. A reused endpoint keeps its
            // existing ones.
            createTransports();
        }
        sipTransportConfig.setPort(ACConfiguration.getConfiguration().getLocalServerPort());
        // Registration is set up before libStart. Because isInitialized is still false during the
        // first run, register creates the account rather than modifying it.
        register();
        if (initEndPoint) {
            try {
                endPoint.libStart();
            } catch (Exception e) {
                Log.d(TAG, "oops14: " + e.getMessage());
                throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
            }
        }
        // Reached only when no step threw. This is what lets later register calls take the modify
        // path.
        setInitialized(true);
    }

    @Override
    public void setContactRewrite(boolean contactRewriteChanged) {
        if (contactRewriteChanged) {
            contactRewrite = 1;
        } else {
            contactRewrite = 0;
        }
    }

    @Override
    protected void setLogLevel() {
        Log.d(TAG, "Begin setLogLevel pjsip");
        Future<Void> future = executor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                setLogLevelInternal();
                Log.d(TAG, "End of setLogLevel internal");
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {
            Log.d(TAG, "Oops15: " + e.getMessage());
        }
        Log.d(TAG, "End setLogLevel pjsip");
    }

    /**
     * Maps the SDK level to a pjsip verbosity from 6 down to 0, for both file and console output.
     * For example, WARN gives 3, NONE gives 0, and any unlisted value gives 4.
     */
    private void setLogLevelInternal() {
        long level;
        switch (logLevel) {
            case VERBOSE:
                level = 6;
                break;
            case DEBUG:
                level = 5;
                break;
            case INFO:
                level = 4;
                break;
            case WARN:
                level = 3;
                break;
            case ERROR:
                level = 2;
                break;
            case ASSERT:
                level = 1;
                break;
            case NONE:
                level = 0;
                break;
            default:
                level = 4;
                break;
        }
        endPointConfig.getLogConfig().setLevel(level);
        endPointConfig.getLogConfig().setConsoleLevel(level);
    }

    @Override
    public void deinit() {
        Log.d(TAG, "Begin deinit pjsip");
        Future<Void> future = executor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                deinitInternal();
                Log.d(TAG, "End of denit internal");
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {
            Log.d(TAG, "Oops16: " + e.getMessage());
        }
        Log.d(TAG, "End denit pjsip");
    }

    /**
     * Unregisters and clears sipAccount, so setServerConfig and setAccount are needed again before
     * init. The catch also covers a null pjsipAccount. Setting shouldReregister makes the next
     * register delete this account and create a new one.
     */
    public void deinitInternal() {
        Log.d(TAG, "deinitInternal");
        try {
            pjsipAccount.setRegistration(false);
        } catch (Exception ignored) {
            // a failed unregistration is ignored
        }
        sipAccount = null;

        // cleanup SIP credentials to avoid automatic reregistration
        shouldReregister = true;
        Log.d(TAG, "deinitInternal: " + "logout");
        // Reports logout, using the string form of the DECLINE status code as the reason.
        sipEventListener.loginStateChanged(false, pjsip_status_code.PJSIP_SC_DECLINE.toString());

    }

    @Override
    public void handleNetworkChange() {
        Log.d(TAG, "Begin handleNetworkChange pjsip");
        Future<Void> future = executor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                handleNetworkChangeInternal();
                Log.d(TAG, "End of handleNetworkChange internal");
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {
            Log.d(TAG, "Oops17: " + e.getMessage());
        }
        Log.d(TAG, "End handleNetworkChange pjsip");
    }

    /**
     * With contact rewrite on or a registration active, the endpoint is told the IP changed.
     * Otherwise a fresh register is attempted. Any exception, including one from a null account,
     * is only logged.
     */
    private void handleNetworkChangeInternal() {
        Log.d(TAG, "Network change detected. contact rewrite: " + (contactRewrite == 1));
        try {
            if (contactRewrite == 1 || pjsipAccount.getInfo().getRegIsActive()) {
                Log.d(TAG, "Registered");
                // check endpoint for null
                if (endPoint != null) {
                    IpChangeParam iparam = new IpChangeParam();
                    endPoint.handleIpChange(iparam);
                }
            } else {
                Log.d(TAG, "not Registered");
                register();
            }
        } catch (Exception e) {
            Log.d(TAG, "Oops18: " + e.getMessage());
        }
    }

    @Override
    public boolean register() throws WebRTCException {
        RemoteContact remoteContact = new RemoteContact();
        remoteContact.setDomain(sipAccount.domain);
        remoteContact.setUserName(sipAccount.username);
        remoteContact.setDisplayName(sipAccount.displayname);
        remoteContact.setScheme(sipAccount.SIP);
        String idUri = SIPUriParser.parseSipContact(remoteContact);
        Log.d(TAG, "Setting idUri: " + idUri);

        // Taken before accountConfig is overwritten, so the comparison below uses the previous
        // registration's params.
        String oldPnParams = null;
        if ( accountConfig != null){
            oldPnParams = accountConfig.getSipConfig().getContactUriParams();
        }
        AccountConfig regConfig;
        regConfig = new AccountConfig();
        // Stored before anything can fail, so the next call compares against this attempt's params
        // even if this one throws.
        this.accountConfig = regConfig;
        addHeaders(regConfig);
        regConfig.getNatConfig().setContactRewriteUse(contactRewrite);
        regConfig.setIdUri(idUri);
        regConfig.getRegConfig().setTimeoutSec(defaultRegExpires); //reg expires

        String pnToken = Storage.loadString(IxlaTorUA.getInstance().getContext(), "PN_REGISTRATION_TOKEN");
        String pnParamaters = Storage.loadString(IxlaTorUA.getInstance().getContext(), "PN_PROJECT_ID");
        String pnProvider = Storage.loadString(IxlaTorUA.getInstance().getContext(), "PN_PROVIDER");

        // Push params are added only when all three stored values are non-null and non-empty. If
        // any is missing, the contact keeps the config's default params.
        if ( pnToken != null && !pnToken.equals("")
                && pnParamaters != null && !pnParamaters.equals("")
                && pnProvider != null && !pnProvider.equals("")
                ){
            Log.d(TAG, "Push token credentials filled, using push token");

            // For example, provider P, param Q and token T give
            // ";pn-provider=P;pn-param=Q;pn-prid=T".
            StringBuilder uriParams = new StringBuilder();
            uriParams.append(";");
            uriParams.append("pn-provider=" + pnProvider);
            uriParams.append(";");
            uriParams.append("pn-param=" + pnParamaters);
            uriParams.append(";");
            uriParams.append("pn-prid=" + pnToken);
            Log.d(TAG, "push token SIP params: " + uriParams.toString());

            // Any difference forces account recreation, including the first time, when the old
            // value is null.
            if ( !uriParams.toString().equals(oldPnParams)){
                Log.d(TAG, "uriParams changed!");
                shouldReregister = true;
            }

            // Contact header.
            regConfig.getSipConfig().setContactUriParams(uriParams.toString());
        }

        if (useSessionTimer) {
            regConfig.getCallConfig().setTimerUse(pjsua_sip_timer_use.PJSUA_SIP_TIMER_OPTIONAL);
        } else {
            regConfig.getCallConfig().setTimerUse(pjsua_sip_timer_use.PJSUA_SIP_TIMER_INACTIVE);
        }

        // The registrar URI is the scheme, a colon and the domain, and is set only when init was
        // given useRegistrar true.
        if ( mUseRegistrar) {
            String registrar = sipAccount.SIP + ":" + sipAccount.domain;
            Log.d(TAG, "Setting registrar internal: " + registrar);
            regConfig.getRegConfig().setRegistrarUri(registrar);
        }

        // Add credentials
        Log.d(TAG, "Setting credentials2: " + sipAccount.authName);
        // The list is cleared and refilled each time. authName must be non-null, and an empty one
        // adds no credential. The "*" realm matches any realm the server sends.
        AuthCredInfoVector creds = regConfig.getSipConfig().getAuthCreds();
        creds.clear();
        if (sipAccount.authName.length() != 0) {
            Log.d("BBB", "Adding credentials4");
            creds.add(new AuthCredInfo("Digest", "*", sipAccount.authName, 0, sipAccount.password));
        }

        StringVector proxies = regConfig.getSipConfig().getProxies();
        proxies.clear();
        // For example, host "h", port 5061 and TLS transport give "<scheme>:h:5061;transport=tls".
        String proxy = sipAccount.SIP + ":" + sipAccount.proxyAddress + ":" + sipAccount.port + ";transport=" + sipAccount.transport.name().toLowerCase();
        Log.d(TAG, "Proxy address: " + proxy);
        if (proxy.length() != 0) {
            proxies.add(proxy);
        }

        regConfig.getNatConfig().setIceEnabled(false);
        Log.d(TAG, "shouldReregister: " + shouldReregister);
        Log.d(TAG, "!isInitialized(): " + !isInitialized());
        Log.d(TAG, "pjsipAccount!=null: " + (pjsipAccount != null));

        try {
            // A new account is built during the first initialization or when a reregister is due.
            // Otherwise the live account is modified in place.
            if (!isInitialized() || shouldReregister) {
                // The listener hears about the logout before the old account is deleted. The
                // buddies go with it because they were bound to that account.
                if (shouldReregister && pjsipAccount != null) {
                    sipEventListener.loginStateChanged(false, pjsip_status_code.PJSIP_SC_DECLINE.toString());
                    pjsipAccount.delete();
                    buddies.clear();
                }
                pjsipAccount = new ACPjSipAccount(regConfig);
                pjsipAccount.create();
            } else {
                Log.d(TAG, "modify");
                pjsipAccount.modify(regConfig);
                // If set to false, the account is effectively not registered with any registrar.
                // When the registration session is currently running, it will be unregistered.
                try{
                    // Turning registration on or off follows the registrar flag given to init.
                    pjsipAccount.setRegistration(mUseRegistrar);
                } catch (Exception e) {
                    Log.d(TAG, "oops24: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            // registration failed: drop the account
            shouldReregister = false;
            // Clearing sipAccount means setServerConfig and setAccount must run again before the
            // next call or init.
            sipAccount = null;
            Log.e(TAG, "oops19: " + e.getMessage());
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
        }
        // After success the flag is cleared, so the next register modifies the new account instead
        // of recreating it.
        shouldReregister = false;
        return true;
    }

    @Override
    public void setUseSessionTimer(boolean useTimer) {
        if (useTimer == useSessionTimer) {
            Log.d(TAG, "new value for session timer: " + useTimer + " is the same as old value");
            return;
        }
        useSessionTimer = useTimer;
        if (!isInitialized()) {
            Log.d(TAG, "new value for session timer: " + useTimer + " will be applied when the stack will be initialized");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    register();
                    Log.d(TAG, "End register pjsip internal");
                } catch (WebRTCException e) {
                    Log.d(TAG, "Oops20: " + e.getMessage());
                }
            }
        });

    }

    @Override
    public void sipHeadersChanged() {
        Log.d(TAG, "Start of sipHeadersChanged");
        if (!isInitialized()) {
            Log.d(TAG, "updated headers will only be applied during init");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    register();
                    Log.d(TAG, "End sipHeadersChanged internal");
                } catch (WebRTCException e) {
                    Log.d(TAG, "Oops21: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Adds one SipHeader per map entry to the REGISTER headers. A null map leaves the config's
     * headers untouched, while an empty map sets an empty list.
     */
    private void addHeaders(AccountConfig accountConfig) {
        if (registerHeaders != null) {
            SipHeaderVector headers = new SipHeaderVector();
            for (String key : registerHeaders.keySet()) {
                SipHeader hdr = new SipHeader();
                Log.d(TAG, "Value of " + key + " is: "  + registerHeaders.get(key));
                hdr.setHName(key);
                hdr.setHValue(registerHeaders.get(key));
                headers.add(hdr);
            }
            accountConfig.getRegConfig().setHeaders(headers);
        }
    }

    @Override
    public void setTlsVerifyServer(boolean verifyServer) {
        TlsConfig tlsConfig = sipTransportConfig.getTlsConfig();
        if ( tlsConfig == null ){
            tlsConfig = new TlsConfig();
            sipTransportConfig.setTlsConfig(tlsConfig);
        }
        Log.d(TAG, "change TlsVerifyServer from: " + tlsConfig.getVerifyServer() + " to: " + verifyServer );

        tlsConfig.setVerifyServer(verifyServer);
    }

    /**
     * Returns reason unchanged unless a line starts with lowercase "www-authenticate" and contains
     * error=". The last such line wins. For example, `www-authenticate: Bearer
     * error="invalid_token"` yields "invalid_token".
     */
    private String checkForReason(String reason, String wholeMsg) {
        Scanner scanner = new Scanner(wholeMsg);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();

            if (line != null && line.startsWith("www-authenticate") && line.contains("error=\"")) {
                int indexOfError = line.indexOf("error=\"");
                // Cuts from the error=" marker to the end of the line, removes the marker, then
                // keeps the text up to the next quote.
                reason = line.substring(indexOfError, line.length());
                reason = reason.replace("error=\"", "");
                indexOfError = reason.indexOf("\"");
                reason = reason.substring(0, indexOfError);
            }
        }

        scanner.close();
        return reason;

    }
    /**
     * Timeout in seconds. A new value is used from the next register onward.
     */
    public int getRegExpires() {
        return defaultRegExpires;
    }

    public void setRegExpires(int defaultRegExpires) {
        this.defaultRegExpires = defaultRegExpires;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Read only in init and initInternal, and reaches the stack only through libInit when the
     * endpoint is first created.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    @Override
    public long sendInstantMessage(RemoteContact remoteContact, String message) {
        Log.d(TAG, "sendInstantMessage");
        InstanceMessageID imID = new InstanceMessageID();
        Future<Void> future = executor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                sendInstantMessageInternal(remoteContact, message, imID);
                return null;
            }
        });
        try {
            future.get();
        } catch (Exception e) {
            Log.d(TAG, "Oops127: " + e.getMessage());
        }
        Log.d(TAG, "message ID " + imID.getID());
        return imID.getID();
    }

    /**
     * Builds "sip:user@domain", falling back to the account's domain when the contact has none.
     * For example, user "bob" with an empty domain and account domain "d" gives "sip:bob@d". Every
     * Throwable is caught and logged, so the caller only sees the id.
     */
    public void sendInstantMessageInternal(RemoteContact remoteContact, String message, InstanceMessageID imID) {
        Log.d(TAG, "sendInstantMessageInternal");
        try {
            String uri = "sip:" + remoteContact.getUserName() + "@";
            if (remoteContact.getDomain() == null || remoteContact.getDomain().equals("")) {
                uri += sipAccount.domain;
            } else {
                uri += remoteContact.getDomain();
            }
            Log.d(TAG, uri + ", " + message);
            // find buddy in MAP
            Buddy b = buddies.get(uri);
            // if new
            if ( b == null) {
                // create buddy object
                Log.d(TAG, "create buddy");
                // A Buddy is created once per URI and reused until register recreates the account
                // it is bound to.
                BuddyConfig buddyCfg = new BuddyConfig();
                buddyCfg.setUri(uri);
                b = new Buddy();
                b.create(pjsipAccount, buddyCfg);
                // add to map
                buddies.put(uri, b);
            }
            // send IM
            Log.d(TAG, "send IM");
            SendInstantMessageParam prm = new SendInstantMessageParam();
            prm.setContent(message);
            // The id object travels as user data, so the status callback can read it back with
            // InstanceMessageID.getID.
            prm.setUserData(imID);
            b.sendInstantMessage(prm);
        } catch (Throwable e) {
            Log.e(TAG, "sendMessage error " + e.getMessage());
        }
    }

    /**
     * Creates UDP, TCP and TLS transports for IPv4 and IPv6, in that order, all from the shared
     * config. The first failure throws UNKNOWN and creates no later transports. init then deletes
     * the endpoint while the stack is uninitialized, so the next init starts over.
     */
    private void createTransports() throws WebRTCException {
        // Create UDP, TCP and TLS transports for IPv4 and IPv6
        try {
            endPoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTransportConfig);
        } catch (Exception ex) {
            Log.d(TAG, "oops8: " + ex.getMessage());
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
        }

        try {
            endPoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP6, sipTransportConfig);
        } catch (Exception ex) {
            Log.d(TAG, "oops9: " + ex.getMessage());
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
        }

        try {
            endPoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP, sipTransportConfig);
        } catch (Exception ex) {
            Log.d(TAG, "oops10: " + ex.getMessage());
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
        }

        try {
            endPoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP6, sipTransportConfig);
        } catch (Exception ex) {
            Log.d(TAG, "oops11: " + ex.getMessage());
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
        }

        try {
            endPoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS, sipTransportConfig);
        } catch (Exception ex) {
            Log.d(TAG, "oops12: " + ex.getMessage());
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
        }

        try {
            endPoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS6, sipTransportConfig);
        } catch (Exception ex) {
            Log.d(TAG, "oops13: " + ex.getMessage());
            throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
        }
    }

    /**
     * Inner, non-static class, so its callbacks reach the manager's listeners, its pjsipAccount
     * and checkForReason.
     */
    class ACPjSipAccount extends Account {
        private static final java.lang.String TAG = "ACSipAccount";
        /**
         * Held so that create can pass it to the stack.
         */
        public AccountConfig accountConfig;

        public ACPjSipAccount(AccountConfig accCfg) {
            super();
            this.accountConfig = accCfg;
        }

        @Override
        public void onRegState(OnRegStateParam prm) {
            boolean loggedIn = false;
            if ( prm.getCode() == pjsip_status_code.PJSIP_SC_OK ) {
                try {
                    loggedIn = pjsipAccount.getInfo().getRegIsActive();
                } catch (Exception ex) {
                    Log.d(TAG, "oops1: " + ex.getMessage());
                }
            }

            Log.d(TAG, "onRegState: " + prm.getCode() + " logged in: " + loggedIn);
            if (sipEventListener != null) {
                String reason = null;
                if ( ! loggedIn ) {
                    reason = checkForReason(prm.getReason(), prm.getRdata().getWholeMsg());
                }
                sipEventListener.loginStateChanged(loggedIn, reason);
            }
        }
        @Override
        public  void onIncomingCall(OnIncomingCallParam prm) {
            Log.d(TAG, "onIncomingCall");
            String inviteMsg = prm.getRdata().getWholeMsg();
            int sdpStartIndex = inviteMsg.indexOf("v=0");
            String sdp = sdpStartIndex < 0 ? null : inviteMsg.substring(sdpStartIndex, inviteMsg.length());

            ACPjSipCall call = new ACPjSipCall(this, prm.getCallId());
            call.setRemoteSDP(sdp);
            if ( sipEventListener != null ) {
                sipEventListener.incomingCall(sdp, call);
            }
        }

        /**
         * Creation failures are logged and reported as UNKNOWN.
         */
        public void create() throws WebRTCException {
            try{
                super.create(accountConfig);
            } catch (Exception ex){
                Log.d(TAG, "oops2: " + ex.getMessage());
                throw new WebRTCException(WebRTCException.WebRTCExceptionCode.UNKNOWN);
            }

        }

        @Override
        public void onTypingIndication(OnTypingIndicationParam prm) {
            super.onTypingIndication(prm);
            Log.d(TAG, "onTypingIndication");
            Log.d(TAG, "from: " + prm.getFromUri());
        }

        @Override
        public void onInstantMessage(OnInstantMessageParam prm) {
            super.onInstantMessage(prm);
            Log.d(TAG, "onInstantMessage");
            Log.d(TAG, "from: " + prm.getFromUri());
            Log.d(TAG, "body: " + prm.getMsgBody());
            if ( instantMessageCallback != null ) {
                RemoteContact remoteContact = SIPUriParser.parseSipUri(prm.getFromUri());
                instantMessageCallback.onInstantMessage(remoteContact, prm.getMsgBody());
            }
        }
        @Override
        public void onInstantMessageStatus(OnInstantMessageStatusParam prm) {
            if ( instantMessageCallback != null ) {
                long id = InstanceMessageID.getID(prm);
                Log.d(TAG, "status ID " + id);
                instantMessageCallback.onInstantMessageStatus(prm.getCode(), id);
            }
            super.onInstantMessageStatus(prm);
        }
    }
}
