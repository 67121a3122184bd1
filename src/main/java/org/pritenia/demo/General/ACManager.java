/*
 * Connects the app's screens to the IxlaTorUA calling SDK through one shared instance. startLogin
 * turns the account stored in Prefs into an ACSipAccount and logs it in with the T_ip and T_port
 * from PreferencesLib, but skips an account object it has already logged in. startLogout clears
 * that memory so the next login goes through. callNumber places a call with a CallEvents listener.
 * When the call connects, that listener posts to the main thread to show the service notification,
 * open CallActivity with the session ID and close the dialling screen. It also forwards every
 * session event to the screen captured at the last login.
 */
package org.pritenia.demo.General;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixlator.mv.webrtcsdk.session.CallState;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSession;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSessionEventListener;
import com.ixlator.mv.webrtcsdk.sip.ACSipAccount;
import com.ixlator.mv.webrtcsdk.useragent.IxlaTorUA;
import com.ixlator.mv.webrtcsdk.useragent.WebRTCException;

import org.pritenia.demo.Activity.CallActivity;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Structure.SipAccount;

import java.util.List;

/**
 * Joins the screens to the calling SDK: logs Prefs' SIP account in and out, and places calls, opening the call
 * screen when one connects.
 */
public class ACManager {
    private static final String TAG = "ACManager";
    private static ACManager instance;

    /**
     * Runs activity and notification work on the main thread, whatever thread the session
     * callbacks arrive on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The account object last logged in. The screens log in again on each change to logged out, with the same
     * object, so that object is logged in once only until startLogout; a new object from the server is logged in.
     */
    private SipAccount loginAccount;
    /**
     * Set by startLogin only when the activity implements the listener. CallEvents copies it when
     * created, so a later change does not reach calls already placed.
     */
    private IxlaTorSessionEventListener screenListener;

    /**
     * The instance is created lazily on the first call. The method is synchronized so that two
     * threads cannot each create one.
     */
    public static synchronized ACManager getInstance() {
        if (instance == null) {
            instance = new ACManager();
        }
        return instance;
    }

    /** The screen, when it listens to sessions, hears every call made after this. */
    public synchronized void startLogin(boolean autologin, boolean disconnectCall, Activity activity) {
        // An activity that is not a listener leaves the previous screenListener in place rather
        // than clearing it.
        if (activity instanceof IxlaTorSessionEventListener) {
            screenListener = (IxlaTorSessionEventListener) activity;
        }
        SipAccount account = Prefs.getSipAccount();
        // The check compares by identity. The same SipAccount object is skipped, while a new
        // object with equal fields is logged in again.
        if (account == null || account == loginAccount) {
            Log.e(TAG, "startLogin: no new account to log in");
            return;
        }
        // Set before the SDK call, so from then on a repeat call with this object returns early,
        // whatever the login's outcome, until startLogout.
        loginAccount = account;
        ACSipAccount sipAccount = new ACSipAccount();
        sipAccount.username = account.getUsername();
        // The auth name reuses the username because SipAccount has no separate field for it.
        sipAccount.authName = account.getUsername();
        sipAccount.password = account.getPassword();
        sipAccount.displayname = account.getDisplayName();
        sipAccount.domain = account.getDomain();
        sipAccount.proxyAddress = account.getProxy();
        sipAccount.port = account.getPort();
        PreferencesLib pref = new PreferencesLib(activity.getApplicationContext());
        // T_port is stored as text and parsed here. A non-numeric value throws
        // NumberFormatException out of startLogin.
        IxlaTorUA.getInstance().login(activity, sipAccount, pref.getT_ip(), Integer.parseInt(pref.getT_port()));
    }

    public synchronized void startLogout() {
        // Cleared first so that the next startLogin logs in even with the same account object.
        loginAccount = null;
        IxlaTorUA.getInstance().logout();
    }

    public boolean isRegisterState() {
        return IxlaTorUA.getInstance().isLoggedIn();
    }

    /**
     * A WebRTCException from the SDK, such as no account set or no free call slot, is logged and
     * dropped, so the caller gets no sign that the call failed.
     */
    public void callNumber(String number, boolean video, Activity activity) {
        try {
            IxlaTorUA.getInstance().call(number, video, new CallEvents(activity));
        } catch (WebRTCException e) {
            Log.e(TAG, "callNumber: " + e.getMessage());
        }
    }

    public IxlaTorSession getActiveSession() {
        List<IxlaTorSession> sessions = getSessionList();
        // The last session in the SDK's list counts as the active one; with two sessions it
        // returns index 1. Returns null when there are none.
        return sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
    }

    public List<IxlaTorSession> getSessionList() {
        return IxlaTorUA.getInstance().getSessions();
    }

    /** Opens the call screen in place of the dialling one when the call connects; the notification shows meanwhile. */
    private class CallEvents implements IxlaTorSessionEventListener {
        /**
         * The screen that placed the call; it is finished once the call screen opens.
         */
        private final Activity dialling;
        /**
         * Copied at construction, so this call keeps reporting to the screen that was current when
         * it was placed.
         */
        private final IxlaTorSessionEventListener screen = screenListener;
        /**
         * Read and set only inside the block posted to the main thread. It stops a repeated
         * CONNECTED report from opening the call screen twice.
         */
        private boolean shown;

        CallEvents(Activity dialling) {
            this.dialling = dialling;
        }

        @Override
        public void callProgress(IxlaTorSession session) {
            // Only CONNECTED opens the call screen; every state is still forwarded below.
            if (session.getCallState() == CallState.CONNECTED) {
                mainHandler.post(() -> {
                    if (shown) {
                        return;
                    }
                    shown = true;
                    NotificationUtils.addServiceNotification();
                    Intent intent = new Intent(dialling, CallActivity.class);
                    // The session ID is the only session detail handed to CallActivity.
                    intent.putExtra(CallActivity.SESSION_ID, session.getSessionID());
                    dialling.startActivity(intent);
                    dialling.finish();
                });
            }
            // Forwarding runs on the callback's own thread, before the posted block above has run.
            if (screen != null) {
                screen.callProgress(session);
            }
        }

        @Override
        public void callTerminated(IxlaTorSession session) {
            // Removing the notification is posted to the main thread, while the screen is told at
            // once.
            mainHandler.post(NotificationUtils::removeServiceNotification);
            if (screen != null) {
                screen.callTerminated(session);
            }
        }

        @Override
        public void reinviteWithVideoCallback(IxlaTorSession session) {
            if (screen != null) {
                screen.reinviteWithVideoCallback(session);
            }
        }

        @Override
        public void cameraSwitched(boolean isFrontCamera) {
            if (screen != null) {
                screen.cameraSwitched(isFrontCamera);
            }
        }
    }
}
