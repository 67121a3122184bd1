/*
 * Drives the call flow end to end under Robolectric: a call from MainActivity or IncheonActivity
 * passes through the cellular-data dialog and CallHelpActivity to a connected CallActivity. There
 * the buttons, timer and keypad are checked before the call ends and the app returns to the screen
 * it came from. setUp registers a member, points SIP and TURN at the ports WasServer names, and
 * fakes a GPS fix, and the KnownAddress shadow turns any position into one fixed address. callFrom
 * and endCall hold the steps most tests share. await polls a condition while draining the main
 * looper, and next follows started intents into real activities. tearDown must keep its order:
 * clear the listener, terminate the sessions and wait for them to go, then log out and wait for
 * unregistration before stopping the server.
 */
package org.pritenia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.pritenia.demo.Screens.TEL;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlator.mv.webrtcsdk.session.CallState;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSession;
import com.ixlator.mv.webrtcsdk.useragent.IxlaTorUA;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.pritenia.R;
import org.pritenia.demo.Activity.CallActivity;
import org.pritenia.demo.Activity.CallHelpActivity;
import org.pritenia.demo.Activity.IncheonActivity;
import org.pritenia.demo.Activity.MainActivity;
import org.pritenia.demo.General.ACManager;
import org.pritenia.demo.General.Prefs;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.stub.was.WasServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Calling an interpreter from MainActivity and IncheonActivity, and leaving, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallJobTest.KnownAddress.class)
public class CallJobTest {
    /**
     * Address the geocoder shadow always hands back; the reqCall test expects its first word as
     * la_class.
     */
    private static final String ADDRESS = "대한민국 서울특별시 중구 세종대로 110";

    /** The geocoder finds this address wherever the phone is. */
    @Implements(Geocoder.class)
    public static class KnownAddress {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.KOREA);
            a.setAddressLine(0, ADDRESS);
            return List.of(a);
        }
    }

    /**
     * Robolectric's application, used to reach the location, audio and other system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FarEnd.reset();
        PreferencesLib pref = Screens.registered(1);
        pref.setExchangeLangPre(3);
        pref.setS_ip("127.0.0.1");
        pref.setS_port(WasServer.setting("sip_port"));
        pref.setT_ip("127.0.0.1");
        pref.setT_port(WasServer.setting("turn_port"));
        pref.setOpenUrl(WasServer.setting("popup_url"));
        pref.setEventPuChk(true);
        pref.setEventPuDay(BBBLib.getCurDay());
        // The GPS provider is enabled and given a last known fix, so the app's location lookup
        // finds a position without waiting for updates; the shadowed geocoder then maps it to the
        // fixed address.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5663);
        here.setLongitude(126.9779);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() throws Exception {
        // The listener is cleared before the sessions are terminated, so the terminations below do
        // not call back into this test's activities.
        IxlaTorUA.getInstance().setListener(null);
        for (IxlaTorSession s : IxlaTorUA.getInstance().getSessions()) {
            s.terminate();
        }
        // Termination completes through posted work, which await drains; logging out only after
        // every session is gone keeps the steps in order.
        await(() -> IxlaTorUA.getInstance().getSessions().isEmpty());
        ACManager.getInstance().startLogout();
        Prefs.setSipAccount(null);
        // Logout is asynchronous; waiting until the account is no longer registered before
        // stopping the server means the next test's registration starts from scratch.
        await(() -> !ACManager.getInstance().isRegisterState());
        WasServer.stop();
    }

    @Test
    public void callFromMainReachesTheInterpreterAndEnds() throws Exception {
        CallActivity call = callFrom(Screens.open(MainActivity.class, null), "0500001513");
        // The reqCall fields come from the call's location report: ani is the member's number and
        // la_class is the first word of the geocoded address.
        Map<String, String> gps = WasServer.lastRequest("reqCall");
        assertEquals(TEL, gps.get("ani"));
        assertEquals("대한민국", gps.get("la_class"));
        // The exchange language preference 3 set in setUp is expected to reach callStart as nation
        // code CHN.
        assertEquals("CHN", WasServer.lastRequest("callStart").get("nation_code"));

        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each toggle changes AudioManager state and swaps its button image; turning Bluetooth on
        // also turns the speakerphone off and puts the speaker button back to its ready image.
        click(call, R.id.speaker);
        assertTrue(am.isSpeakerphoneOn());
        assertEquals(R.drawable.webrtc_main_speaker_on, image(call, R.id.speaker));
        click(call, R.id.mute);
        assertTrue(am.isMicrophoneMute());
        assertEquals(R.drawable.webrtc_main_mute_on, image(call, R.id.mute));
        click(call, R.id.bluetooth);
        assertTrue(am.isBluetoothScoOn());
        assertFalse(am.isSpeakerphoneOn());
        assertEquals(R.drawable.webrtc_main_bluetooth_on, image(call, R.id.bluetooth));
        assertEquals(R.drawable.webrtc_speaker_ready, image(call, R.id.speaker));

        // Ending the call must also undo the mute and return to the screen that placed the call.
        Activity back = endCall(call);
        assertTrue(back instanceof MainActivity);
        assertFalse(am.isMicrophoneMute());
    }

    @Test
    public void decliningBluetoothEndsTheCall() throws Exception {
        CallActivity call = callFrom(Screens.open(MainActivity.class, null), "0500001513");
        // With the adapter disabled, the Bluetooth button starts an activity for a result;
        // answering it with RESULT_CANCELED is expected to stop the call, so callStop reaches the
        // server, every session goes and the call screen finishes.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(call, R.id.bluetooth);
        shadowOf(call).receiveResult(shadowOf(call).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        await(() -> WasServer.lastRequest("callStop") != null && IxlaTorUA.getInstance().getSessions().isEmpty());
        assertTrue(call.isFinishing());
    }

    @Test
    public void callFromIncheonUsesTheAirportNumbersAndReturnsThere() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        click(main, R.id.incheon);
        // next follows the intent that MainActivity started and opens IncheonActivity from it.
        Activity incheon = next(IncheonActivity.class);
        CallActivity call = callFrom(incheon, "0500001553");
        // Calls from IncheonActivity dial another access number and use the airport styling: its
        // label, trapezoid image and speaker image.
        assertEquals("Incheon Airport interpreter", ((TextView) call.findViewById(R.id.calling)).getText().toString());
        assertEquals(R.drawable.icn_webrtc_trapezoid, image(call, R.id.trapezoid));
        click(call, R.id.speaker);
        assertEquals(R.drawable.webrtc_icn_speaker_on, image(call, R.id.speaker));
        assertTrue(endCall(call) instanceof IncheonActivity);
    }

    @Test
    public void typedNumberGoesAsConferenceCallOrGivesTheDialog() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        ((TextView) main.findViewById(R.id.ph)).setText("12-34");
        click(main, R.id.img_call);
        // "12-34" is rejected with a dialog before any server request.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("International phone number connection is not serviced.\nPlease check your phone number.",
                shadowOf(dialog).getMessage().toString());
        // The sleep and idle give any background request time to arrive, so the null check shows
        // that none was sent rather than that none had arrived yet.
        Thread.sleep(300);
        idle();
        assertNull(WasServer.lastRequest("callStart"));

        // A domestic-style number goes through the data dialog and is sent as a conference call
        // with dn exactly as typed, never as reqCall; callStart still carries the member's number.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) main.findViewById(R.id.ph)).setText("010-9876-5432");
        click(main, R.id.img_call);
        dataDialog();
        assertEquals("010-9876-5432", WasServer.lastRequest("reqConferenceCall").get("dn"));
        assertNull(WasServer.lastRequest("reqCall"));
        assertEquals(TEL, WasServer.lastRequest("callStart").get("telnum"));
    }

    @Test
    public void farEndHangUpClosesTheCallScreen() throws Exception {
        CallActivity call = callFrom(Screens.open(MainActivity.class, null), "0500001513");
        click(call, R.id.mute);
        // Hang-up comes from the far end: the call screen has to finish on its own and undo the
        // mute it had set.
        FarEnd.hangUp();
        await(call::isFinishing);
        assertFalse(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        // Each screen is opened fresh and checked the same way. No time passes between the two
        // presses, so the second falls inside the window that the first opened.
        for (Class<? extends Activity> screen : List.of(MainActivity.class, IncheonActivity.class)) {
            Activity a = Screens.open(screen, null);
            // Reset so the assertion reads this screen's toast and not one from the previous pass.
            ShadowToast.reset();
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("Press back again to quit.", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(a.isFinishing());
        }
    }

    /** Presses call on the screen, OK on the data dialog, and follows to the connected call screen. */
    private CallActivity callFrom(Activity screen, String accessNo) throws Exception {
        click(screen, R.id.img_call);
        AlertDialog data = dataDialog();
        // The dialog is answered only once the SIP account is registered, so that the call placed
        // next has an account to dial from; here the negative button is the one that moves on to
        // CallHelpActivity.
        await(() -> ACManager.getInstance().isRegisterState());
        data.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CallHelpActivity help = next(CallHelpActivity.class);
        // The dialled SIP URI must be the access number at the SIP host set in setUp.
        assertEquals("sip:" + accessNo + "@127.0.0.1", FarEnd.lastDialled());
        // The mute text colour on the help screen depends on the screen that started the call: one
        // colour for MainActivity and another for any other screen, which is IncheonActivity here.
        int colour = screen instanceof MainActivity ? Color.parseColor("#ffc197") : Color.parseColor("#97f0ef");
        assertEquals(colour, ((TextView) help.findViewById(R.id.muteText)).getCurrentTextColor());
        // next drains the looper until CallActivity starts; by then the help screen must be
        // finishing and the active session connected.
        CallActivity call = next(CallActivity.class);
        assertTrue(help.isFinishing());
        assertEquals(CallState.CONNECTED, ACManager.getInstance().getActiveSession().getCallState());

        TextView timer = call.findViewById(R.id.timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // Robolectric leaves windows GONE; the system tells the views their window is shown.
        call.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // idleFor advances Robolectric's clock by two seconds and runs what was posted in that
        // span, so changed text shows that the timer updates from posted work.
        String started = timer.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(started, timer.getText().toString());

        // Keypad digits go out as DTMF; the await holds until the far end has received exactly
        // "1#", in that order.
        click(call, R.id.keypad);
        assertEquals(View.VISIBLE, call.findViewById(R.id.keypad_frame).getVisibility());
        click(call, R.id.call_button_keypad_1);
        click(call, R.id.call_button_keypad_hash);
        await(() -> "1#".equals(FarEnd.dtmf()));
        return call;
    }

    private Activity endCall(CallActivity call) throws Exception {
        // The session is captured before the press, so the wait below watches the session that was
        // ended; callStop must carry the member's number, and the session must reach
        // CallState.NULL before the finishing screen and the next started activity are checked.
        IxlaTorSession session = ACManager.getInstance().getActiveSession();
        click(call, R.id.end_call);
        await(() -> WasServer.lastRequest("callStop") != null);
        assertEquals(TEL, WasServer.lastRequest("callStop").get("telnum"));
        await(() -> session.getCallState() == CallState.NULL);
        assertTrue(call.isFinishing());
        return next(Activity.class);
    }

    private AlertDialog dataDialog() throws Exception {
        // Matching the title to the cellular string keeps an earlier dialog, such as the
        // international-number one, from being taken for the data dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && app.getString(R.string.cellular).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Each click drains the main looper, so the click handler and anything it posts have run
     * before the caller asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Gives the resource id that the ImageView's current drawable was created from, so tests can
     * compare button states by id.
     */
    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run until it starts a screen of the given class, and opens it. */
    private <T extends Activity> T next(Class<T> screen) throws Exception {
        // A one-element array lets the lambda keep the opened activity from one poll to the next.
        Activity[] opened = new Activity[1];
        // Each poll takes at most one started intent and opens its activity with that intent;
        // activities of other classes are opened too and passed over, so intermediate screens run
        // their own start-up.
        await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null) {
                try {
                    opened[0] = Screens.open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
                } catch (ClassNotFoundException e) {
                    // An intent that names a class which cannot be loaded fails the test at once.
                    throw new AssertionError(e);
                }
            }
            return screen.isInstance(opened[0]);
        });
        return screen.cast(opened[0]);
    }

    private static void await(BooleanSupplier c) throws Exception {
        // Polls every 20 ms for up to 15 seconds, draining the main looper between checks so work
        // posted from background threads runs; on timeout fail throws an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            idle();
        }
    }
}
