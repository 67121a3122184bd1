/*
 * Drives the registration screens under Robolectric against the local WasServer that
 * Screens.install starts, and checks both what the app stores in PreferencesLib and which requests
 * reached the server. Each test builds its own state through Screens.install or Screens.registered
 * and moves between screens with the StartUpTest helpers follow, reach and pick. Requests are read
 * back by name through WasServer.lastRequest, and they only exist once the app's worker threads
 * have sent them. That is why the tests let app time pass with follow before checking them.
 */
package org.pritenia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pritenia.demo.Screens.TEL;
import static org.pritenia.demo.StartUpTest.accessNo;
import static org.pritenia.demo.StartUpTest.assertDialog;
import static org.pritenia.demo.StartUpTest.dialog;
import static org.pritenia.demo.StartUpTest.follow;
import static org.pritenia.demo.StartUpTest.pick;
import static org.pritenia.demo.StartUpTest.reach;
import static org.pritenia.demo.Screens.registered;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritenia.R;
import org.pritenia.demo.Activity.EverySelectActivity;
import org.pritenia.demo.Activity.IncheonActivity;
import org.pritenia.demo.Activity.IncheonSelectActivity;
import org.pritenia.demo.Activity.MainActivity;
import org.pritenia.demo.Activity.RegisterActivity;
import org.pritenia.demo.Activity.SelectNationActivity;
import org.pritenia.demo.Activity.SettingActivity;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.stub.was.WasServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Choosing the display language, registering the phone number, choosing the interpretation language. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Runs after every test, pass or fail, so the server started by install or registered does not
     * outlive its test.
     */
    @After
    public void tearDown() {
        WasServer.stop();
    }

    /**
     * On a fresh install, picking row 2 of the display-language list stores 2 and that row's
     * label, and the RegisterActivity that opens next runs in a Japanese locale. No LangMod
     * request is sent before registration.
     */
    @Test
    public void freshInstallPicksDisplayLanguageAndRegistersInIt() throws Exception {
        PreferencesLib pref = Screens.install();
        // Opens SelectNationActivity directly rather than through LoadingActivity, so the start-up
        // steps before it do not run here.
        pick(Screens.open(SelectNationActivity.class, null), 2, R.id.root_layout2);
        RegisterActivity register = reach(null, RegisterActivity.class);
        assertEquals(2, pref.getSelectLangPre());
        // Compares the stored label as the row holds it, trailing spaces included.
        assertEquals("日本語   ", pref.getCheckNationPre());
        assertEquals("ja", register.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // A null from lastRequest means no request under that name was recorded.
        assertNull(WasServer.lastRequest("LangMod"));
    }

    /**
     * A registered member changes the display language from settings to 3 and ends on
     * MainActivity. The server's member record, the LangMod request and the preference must all
     * end at 3.
     */
    @Test
    public void memberChangesDisplayLanguageInSettings() throws Exception {
        PreferencesLib pref = registered(1);
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        settings.findViewById(R.id.language_select).performClick();
        pick(reach(settings, SelectNationActivity.class), 3, R.id.root_layout2);
        reach(null, MainActivity.class);
        // follow gives up after 30000 ms without failing, so the assertions after it are what
        // catch a member record that never changed.
        follow(null, 30000, opened -> WasServer.member(TEL).lang.equals("3"));
        assertEquals("3", WasServer.lastRequest("LangMod").get("lang_type"));
        assertEquals(3, pref.getSelectLangPre());
    }

    /**
     * First step shared by the registration tests: display language 1, a fresh RegisterActivity,
     * the number typed into the phone field and the send button tapped.
     */
    private RegisterActivity sendSms(String number) throws Exception {
        Screens.install().setSelectLangPre(1);
        RegisterActivity register = Screens.open(RegisterActivity.class, null);
        ((TextView) register.findViewById(R.id.ph)).setText(number);
        register.findViewById(R.id.sendSMS).performClick();
        return register;
    }

    /** Waits for the SMS code's reply to reach the screen, and types the code the SMS brought, or another. */
    private String typeCode(RegisterActivity register, boolean right) throws Exception {
        // Waits for a code issued to TEL, not to whatever number sendSms typed, so only tests that
        // send TEL can use this helper.
        follow(null, 30000, opened -> WasServer.authNo(TEL) != null);
        // A predicate that never holds makes follow run its full 1000 ms, letting the looper
        // handle the reply before the code is typed.
        follow(null, 1000, opened -> false);
        // For a wrong code, 111111 is typed unless the issued code is 111111, in which case 222222
        // is typed; for example, an issued 111111 gives 222222 and an issued 482913 gives 111111,
        // so the typed code never matches.
        String sms = WasServer.authNo(TEL), code = right ? sms : sms.equals("111111") ? "222222" : "111111";
        ((TextView) register.findViewById(R.id.authNo)).setText(code);
        register.findViewById(R.id.authentication).performClick();
        return code;
    }

    /**
     * With the right code, authChk carries the number, MainActivity opens, and join carries the
     * typed code and language 1. The later renew, svrNo and accessNo requests each carry the
     * number, and the app stores the auth flag and port 5060.
     */
    @Test
    public void registersThePhoneNumber() throws Exception {
        PreferencesLib pref = Screens.install();
        RegisterActivity register = sendSms(TEL);
        String code = typeCode(register, true);
        assertEquals(TEL, WasServer.lastRequest("authChk").get("telnum"));
        reach(register, MainActivity.class);
        assertEquals(code, WasServer.lastRequest("join").get("auth_no"));
        // accessNo reads the app's SQLite table. Waiting for the row for corp 0 and language 15
        // gives the requests sent after join time to arrive before they are checked.
        follow(null, 30000, opened -> accessNo("0", "15").equals("02-000-1525"));
        assertEquals("1", WasServer.lastRequest("join").get("lang_type"));
        assertEquals("1", WasServer.member(TEL).lang);
        assertEquals("1", WasServer.lastRequest("LangMod").get("lang_type"));
        assertEquals(TEL, WasServer.lastRequest("renew").get("telnum"));
        assertEquals(TEL, WasServer.lastRequest("svrNo").get("telnum"));
        assertEquals(TEL, WasServer.lastRequest("accessNo").get("telnum"));
        assertTrue(pref.getAuthCheck());
        assertEquals("5060", pref.getS_port());
    }

    /**
     * A three-digit number shows the input-error dialog asking to re-enter, and no authChk request
     * reaches the server.
     */
    @Test
    public void shortNumberAsksToReEnter() throws Exception {
        sendSms("010");
        assertDialog(R.string.inputError, R.string.reEnter);
        // Lets 500 ms of app time pass, so that a request sent late would already be recorded when
        // the null check runs.
        follow(null, 500, opened -> false);
        assertNull(WasServer.lastRequest("authChk"));
    }

    /**
     * A code other than the issued one brings the failure dialog. Closing that dialog writes the
     * failure text under the field and gives the field its failure background.
     */
    @Test
    public void wrongCodeFailsAndMarksTheField() throws Exception {
        RegisterActivity register = sendSms(TEL);
        String typed = typeCode(register, false);
        TextView code = register.findViewById(R.id.authNo);
        // dialog() tests the title of the latest alert dialog on each 100 ms step, so this stops
        // as soon as the failure dialog appears.
        follow(null, 30000, dialog(R.string.dialAuthentic));
        assertDialog(R.string.dialAuthentic, R.string.dialAuthenticFail).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the button's handler has updated the label and
        // background before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(register.getString(R.string.dialAuthenticFail), ((TextView) register.findViewById(R.id.authFail)).getText().toString());
        // getCreatedFromResId reports which drawable resource the field's background was loaded
        // from.
        assertEquals(R.drawable.edit_text_fail, shadowOf(code.getBackground()).getCreatedFromResId());
        // the server, not the device, checked the code, and took no member
        assertEquals(typed, WasServer.lastRequest("join").get("auth_no"));
        assertNull(WasServer.member(TEL));
        // The preferences do not hold the issued code either.
        assertNotEquals(WasServer.authNo(TEL), new PreferencesLib(register).getAuthNo());
    }

    /**
     * Setting up RegisterActivity starts exactly one new thread that runs RegisterActivity code,
     * and destroying the activity must end that thread.
     */
    @Test
    public void leavingTheScreenEndsItsButtonThread() throws Exception {
        Screens.install();
        // Threads alive before the activity exists are excluded, so threads left by the runner or
        // by earlier tests are not counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        // Gives the new thread time to start and be inside the activity's code when the stacks are
        // sampled.
        Thread.sleep(700);
        // Matching by name prefix also counts frames of nested classes such as RegisterActivity$1
        // as the activity's.
        List<Thread> started = Thread.getAllStackTraces().entrySet().stream().filter(e -> !before.contains(e.getKey())
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(RegisterActivity.class.getName()))).map(Map.Entry::getKey).toList();
        assertEquals(1, started.size());
        register.destroy();
        // join returns after at most 2000 ms even if the thread lives on, so the isAlive check is
        // what decides the result.
        started.get(0).join(2000);
        assertFalse(started.get(0).isAlive());
    }

    /**
     * Picking row 4 of MainActivity's interpretation-language list stores 5 and shows Spanish and
     * Español. The stored value here is the row plus one.
     */
    @Test
    public void interpretationLanguageFromMain() throws Exception {
        PreferencesLib pref = registered(1);
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.select_box).performClick();
        pick(reach(main, EverySelectActivity.class), 4, R.id.root_layout);
        // The screen showing the new language is a newly opened MainActivity, so main is replaced
        // by the instance reach returns.
        main = reach(null, MainActivity.class);
        assertEquals(5, pref.getExchangeLangPre());
        assertEquals("Spanish", ((TextView) main.findViewById(R.id.language_ko)).getText().toString());
        assertEquals("Español", ((TextView) main.findViewById(R.id.language)).getText().toString());
    }

    /**
     * The same flow from IncheonActivity: row 2 of its list stores 3, and the label shows Chinese.
     */
    @Test
    public void interpretationLanguageFromIncheon() throws Exception {
        PreferencesLib pref = registered(1);
        IncheonActivity incheon = Screens.open(IncheonActivity.class, null);
        incheon.findViewById(R.id.select_box).performClick();
        pick(reach(incheon, IncheonSelectActivity.class), 2, R.id.root_layout);
        incheon = reach(null, IncheonActivity.class);
        assertEquals(3, pref.getExchangeLangPre());
        assertEquals("Chinese", ((TextView) incheon.findViewById(R.id.language_ko)).getText().toString());
    }
}
