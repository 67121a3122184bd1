/*
 * Drives the SDK's singleton user agent against an in-process far end, FarEnd, under Robolectric.
 * Before each test it resets FarEnd, logs in a local account and waits for the login listener.
 * After each test it terminates leftover sessions and logs out, so every test starts from one
 * logged-in agent. Listener events are gathered in thread-safe lists, and await polls a condition
 * while draining the main looper so that work posted there runs. connect places a call to 1234 and
 * waits for CONNECTED, and most tests build on it.
 */
package com.ixlator.mv.webrtcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixlator.mv.webrtcsdk.im.InstanceMessageStatus;
import com.ixlator.mv.webrtcsdk.session.ACCall;
import com.ixlator.mv.webrtcsdk.session.CallState;
import com.ixlator.mv.webrtcsdk.session.CallTermination;
import com.ixlator.mv.webrtcsdk.session.DTMF;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSession;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSessionEventListener;
import com.ixlator.mv.webrtcsdk.session.RemoteContact;
import com.ixlator.mv.webrtcsdk.sip.ACSipAccount;
import com.ixlator.mv.webrtcsdk.useragent.ACConfiguration;
import com.ixlator.mv.webrtcsdk.useragent.IxlaTorEventListener;
import com.ixlator.mv.webrtcsdk.useragent.IxlaTorUA;
import com.ixlator.mv.webrtcsdk.useragent.WebRTCException;
import com.ixlator.mv.webrtcsdk.useragent.WebRTCException.WebRTCExceptionCode;
import com.ixlator.mv.webrtcsdk.webrtc.ACWebRTCCall;
import com.ixlator.mv.webrtcsdk.webrtc.ACWebRTCManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.DtmfSender;

/** The SDK as the app drives it: IxlaTorUA and IxlaTorSession over ACCall, ACPjSipManager and ACWebRTCCall. */
@RunWith(RobolectricTestRunner.class)
public class IxlaTorUATest {
    /**
     * The same singleton the app uses, so state carries between tests unless logOut clears it.
     */
    private final IxlaTorUA ua = IxlaTorUA.getInstance();
    /**
     * Copy-on-write lists, because SDK threads may add to them while the test thread reads.
     */
    private final List<Boolean> logins = new CopyOnWriteArrayList<>();
    /**
     * Each callProgress appends the call's state, across all calls in one test.
     */
    private final List<CallState> progress = new CopyOnWriteArrayList<>();
    private final List<IxlaTorSession> ended = new CopyOnWriteArrayList<>();

    /**
     * Shared by every call the tests place; hold and camera events are ignored.
     */
    private final IxlaTorSessionEventListener sessionListener = new IxlaTorSessionEventListener() {
        @Override
        public void callProgress(IxlaTorSession session) {
            progress.add(session.getCallState());
        }

        @Override
        public void callTerminated(IxlaTorSession session) {
            ended.add(session);
        }

        @Override
        public void reinviteWithVideoCallback(IxlaTorSession session) {
        }

        @Override
        public void cameraSwitched(boolean isFrontCamera) {
        }
    };

    @Before
    public void logIn() {
        // Resets FarEnd so that lastDialled, lastOffer and dtmf reflect only this test.
        FarEnd.reset();
        ua.setListener(new IxlaTorEventListener() {
            @Override
            public void loginStateChanged(boolean isLoggedIn, String reason) {
                logins.add(isLoggedIn);
            }

            @Override
            public void incomingCall(IxlaTorSession session) {
            }

            @Override
            public void onIncomingInstantMessage(RemoteContact contact, String message) {
            }

            @Override
            public void onInstantMessageStatus(InstanceMessageStatus status, long id) {
            }
        });
        ACSipAccount account = new ACSipAccount();
        account.username = "alice";
        account.authName = "alice";
        account.password = "secret";
        account.displayname = "01012345678";
        account.domain = "127.0.0.1";
        account.proxyAddress = "127.0.0.1";
        account.port = 5060;
        // The last two arguments take the place that ACManager fills with T_ip and T_port.
        ua.login(RuntimeEnvironment.getApplication(), account, "127.0.0.1", 3478);
        // Blocks until a successful login is reported, or fails the test after 15 seconds.
        await(() -> logins.contains(true));
    }

    @After
    public void logOut() {
        for (IxlaTorSession session : ua.getSessions()) {
            session.terminate();
        }
        ua.logout();
    }

    @Test
    public void loginAndLogoutReachTheListener() {
        assertTrue(ua.isLoggedIn());
        // Cleared so that the false awaited below can only come from this logout.
        logins.clear();
        ua.logout();
        await(() -> logins.contains(false));
        assertTrue(!ua.isLoggedIn());
    }

    @Test
    public void callConnectsWithTheDialledNumberAndWebRtcOffer() throws Exception {
        IxlaTorSession session = connect();
        // The far end sees the dialled number as a SIP URI on the account's domain.
        assertEquals("sip:1234@127.0.0.1", FarEnd.lastDialled());
        String offer = FarEnd.lastOffer();
        // The SDP that reached the far end is the one the call produced locally, and it carries an
        // audio line and gathered ICE candidates.
        assertEquals(session.getCall().localSDP, offer);
        assertTrue(offer, offer.contains("m=audio") && offer.contains("a=candidate"));
        assertEquals("1234", session.getRemoteNumber().getUserName());
    }

    @Test
    public void callWithNoAccountSetSaysSo() {
        // Logging out leaves no account, so call throws ACCOUNT_NOT_SET instead of placing the
        // call.
        ua.logout();
        assertCallFails(WebRTCExceptionCode.ACCOUNT_NOT_SET);
    }

    @Test
    public void callTheStackCannotPlaceFails() throws Exception {
        for (int i = 0; i < 4; i++) { // the stack's limit of calls at once
            connect();
        }
        // A fifth call on top of the four connected ones is reported as UNKNOWN.
        assertCallFails(WebRTCExceptionCode.UNKNOWN);
    }

    @Test
    public void dtmfGoesByTheConfiguredMethod() throws Exception {
        IxlaTorSession session = connect();
        session.sendDTMF(DTMF.ONE);
        session.sendDTMF(DTMF.POUND);
        // ONE then POUND arrive at the far end as "1#", sent by the configured method, which the
        // finally block below restores to SIP_INFO.
        await(() -> "1#".equals(FarEnd.dtmf()));
        ACConfiguration.DtmfOptions options = ACConfiguration.getConfiguration().getDtmfOptions();
        // Drains tones recorded earlier so that the check below sees only the STAR sent over
        // WebRTC.
        DtmfSender.takeSentTones();
        // The options object is shared configuration, so the method is switched back in finally to
        // keep other tests on SIP INFO.
        options.dtmfMethod = ACConfiguration.DtmfOptions.DtmfMethod.WEBRTC;
        try {
            session.sendDTMF(DTMF.STAR);
        } finally {
            options.dtmfMethod = ACConfiguration.DtmfOptions.DtmfMethod.SIP_INFO;
        }
        assertEquals("*", DtmfSender.takeSentTones());
        // The far end still holds only "1#", which shows that STAR went over WebRTC and not over
        // SIP INFO.
        assertEquals("1#", FarEnd.dtmf());
    }

    @Test
    public void holdAndUnhold() throws Exception {
        IxlaTorSession session = connect();
        // hold returns true when the request is accepted. The state reaches HOLD after that, and
        // the new offer marks the local side sendonly.
        assertTrue(session.hold(true));
        await(() -> session.getCallState() == CallState.HOLD);
        assertTrue(FarEnd.lastOffer(), FarEnd.lastOffer().contains("a=sendonly"));
        assertTrue(session.hold(false));
        await(() -> session.getCallState() == CallState.CONNECTED);
        assertTrue(FarEnd.lastOffer(), FarEnd.lastOffer().contains("a=sendrecv"));
    }

    @Test
    public void holdRefusedWhileTheFarEndHoldsLeavesTheCallToResume() throws Exception {
        IxlaTorSession session = connect();
        // the far end's re-INVITEs, as the SIP side hands them to the call
        ACCall.RequestSDP farEnd = session.getCall().new RequestSDP();
        String sdp = FarEnd.lastAnswer();
        // The far end's last answer with sendrecv changed to sendonly puts this call on hold from
        // the far side.
        farEnd.incomingReinvite(sdp.replace("a=sendrecv", "a=sendonly"));
        // While the far end holds, a local hold is refused and returns false.
        assertFalse(session.hold(true));
        // Resending the original answer resumes the call, which is CONNECTED again with no local
        // hold left over.
        farEnd.incomingReinvite(sdp);
        assertEquals(CallState.CONNECTED, session.getCallState());
    }

    @Test
    public void terminateEndsTheCallLocally() throws Exception {
        IxlaTorSession session = connect();
        // Local termination reports through callTerminated, sets the state to NULL with
        // TERMINATED_LOCAL, and removes the session from the agent's list.
        session.terminate();
        await(() -> ended.contains(session));
        assertEquals(CallState.NULL, session.getCallState());
        assertEquals(CallTermination.TERMINATED_LOCAL, session.getTermination());
        assertTrue(ua.getSessions().isEmpty());
    }

    @Test
    public void farEndHangingUpEndsTheCallRemotely() throws Exception {
        IxlaTorSession session = connect();
        // A hang-up from the far end ends the call the same way but is marked TERMINATED_REMOTE.
        FarEnd.hangUp();
        await(() -> ended.contains(session));
        assertEquals(CallState.NULL, session.getCallState());
        assertEquals(CallTermination.TERMINATED_REMOTE, session.getTermination());
    }

    @Test
    public void showVideoOnAnAudioCallIsRefused() throws Exception {
        IxlaTorSession session = connect();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // showVideo runs on a new thread that first prepares its own Looper. The FutureTask
        // carries any exception back to the test thread.
        FutureTask<Void> show = new FutureTask<>(() -> {
            Looper.prepare();
            session.getCall().showVideo(activity);
            return null;
        });
        Thread thread = new Thread(show);
        // As a daemon, the thread cannot keep the JVM alive if showVideo blocks.
        thread.setDaemon(true);
        thread.start();
        try {
            // Waits at most 5 seconds. A normal return means video was shown and fails the test; a
            // timeout escapes as TimeoutException.
            show.get(5, TimeUnit.SECONDS);
            fail("shown");
        } catch (ExecutionException e) {
            // The task's exception arrives wrapped in ExecutionException. Its cause must be a
            // WebRTCException with VIDEO_NOT_ENABLED, or the cast throws.
            assertEquals(WebRTCExceptionCode.VIDEO_NOT_ENABLED, ((WebRTCException) e.getCause()).code);
        }
    }

    @Test
    public void removingVideoFromAnAudioCallOpensNoCamera() {
        // Creates an audio-only WebRTC call directly from the manager, with no SIP side or
        // session.
        ACWebRTCCall call = ACWebRTCManager.getInstance().initCall(false, null);
        // The test passes as long as removeVideoTrack does not throw; the call is terminated
        // either way.
        try {
            call.removeVideoTrack(); // this device has no camera
        } finally {
            call.terminateCall();
        }
    }

    /**
     * Places a call that is expected to throw and checks the exception's code; a call that returns
     * normally fails the test.
     */
    private void assertCallFails(WebRTCExceptionCode code) {
        try {
            ua.call("1234", false, sessionListener);
            fail("called");
        } catch (WebRTCException e) {
            assertEquals(code, e.code);
        }
    }

    private IxlaTorSession connect() throws Exception {
        IxlaTorSession session = ua.call("1234", false, sessionListener);
        // Waits up to 15 seconds for CONNECTED, then checks the first progress entry and that the
        // agent finds the session by its ID. progress is never cleared within a test, so on later
        // calls this still checks the first call's first state, CALLING.
        await(() -> session.getCallState() == CallState.CONNECTED);
        assertEquals(CallState.CALLING, progress.get(0));
        assertEquals(session, ua.getSession(session.getSessionID()));
        return session;
    }

    private static void await(BooleanSupplier condition) {
        // Sets a deadline 15 seconds from now. The condition is checked before each idle, so one
        // that is already true returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Runs what is queued on the main looper, because under Robolectric posted work there
            // runs only when the test idles it.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Sleeps 20 ms between checks so SDK threads can make progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, which fails the test.
                throw new RuntimeException(e);
            }
        }
    }
}
