/*
 * Opens the app's secondary screens as a registered member would and checks where each tap leads.
 * It reads Robolectric's record of started activities instead of navigating for real. started()
 * pops the next started intent, and a test opens a screen by hand with Screens.open when it needs
 * to look inside. setUp gives every test the same stored member, with language 4, and tearDown
 * stops the server. Time moves only when a test advances the main looper with idle; tests that
 * need worker-thread replies also sleep in real time.
 */
package org.pritenia.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.ixlator.mv.webrtcsdk.useragent.IxlaTorUA;

import org.pritenia.R;
import org.pritenia.demo.Activity.*;
import org.pritenia.demo.Fragments.HowToUseFragment;
import org.pritenia.demo.Fragments.HowToUseFragment2;
import org.pritenia.demo.Fragments.HowToUseFragment3;
import org.pritenia.demo.General.ACManager;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.stub.was.WasServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, the drawer screens, how-to-use, the event popup and the incoming-call screen, as a user opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobTest {
    /**
     * Robolectric's application; its shadow records each activity any screen starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt by setUp for each test; tests both change and read it.
     */
    private PreferencesLib pref;

    /** A member registered in French (4), as start-up leaves one. */
    @Before
    public void setUp() throws Exception {
        pref = Screens.registered(4);
        // Points S_ip and T_ip at the local host as well, next to the web address that install
        // already stored.
        pref.setS_ip("127.0.0.1");
        pref.setT_ip("127.0.0.1");
    }

    @After
    public void tearDown() {
        WasServer.stop();
    }

    /**
     * Pops one queued started intent and returns its target class, or null when none is queued.
     * Each call consumes one intent, so a test checking two taps calls it once per tap.
     */
    private Class<?> started() throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /**
     * Drains every intent MainActivity starts while being set up, so the next started() sees only
     * what the test's own tap starts.
     */
    private MainActivity main() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        while (started() != null) ;
        return main;
    }

    /**
     * Runs main-looper tasks due within ms of simulated time; it does not wait for worker threads.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * In settings, the language row opens SelectNationActivity, feedback opens a send-mail intent,
     * and the data notice row turns the data switch off and stores N. A call from MainActivity
     * then sends FRA for language 4 and stops at the cellular Wi-Fi notice.
     */
    @Test
    public void settingsOpenLanguageAndMailAndTheDataSwitchKeepsCallsOnWifi() throws Exception {
        SettingActivity setting = Screens.open(SettingActivity.class, null);
        setting.findViewById(R.id.language_select).performClick();
        assertEquals(SelectNationActivity.class, started());
        setting.findViewById(R.id.feedback).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"contact@sampleorg.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Switch data = setting.findViewById(R.id.dataChk);
        assertTrue(data.isChecked());
        setting.findViewById(R.id.data_noti).performClick();
        assertFalse(data.isChecked());
        assertEquals("N", pref.getDataUsage());

        // On the mobile network a call with data usage off stops at the Wi-Fi notice.
        MainActivity main = main();
        try {
            // Both start as the dialog shown before the tap, so the loop can tell when a new
            // dialog object appears.
            AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog(), shown = before;
            main.findViewById(R.id.img_call).performClick();
            // Up to 100 rounds of 20 ms real sleep for the worker thread plus 100 ms of looper
            // time, ending as soon as the latest dialog is a different object.
            for (int i = 0; i < 100 && shown == before; i++) {
                Thread.sleep(20);
                idle(100);
                shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            }
            assertEquals("FRA", WasServer.lastRequest("callStart").get("nation_code"));
            assertEquals(app.getString(R.string.cellularWifi), shadowOf(shown).getMessage().toString());
        } finally {
            // Runs even when an assertion fails. It waits up to about two seconds for the call
            // manager to report registration, then clears the user agent's listener and logs out.
            // Both are reached through getInstance, so their state would otherwise outlive the
            // test.
            for (int i = 0; i < 100 && !ACManager.getInstance().isRegisterState(); i++) Thread.sleep(20);
            IxlaTorUA.getInstance().setListener(null);
            ACManager.getInstance().startLogout();
        }
    }

    /**
     * ROWS[i] is the screen drawer row i opens, in the drawer's order; drawerRow's index and the
     * loops below rely on this order.
     */
    private static final Class<?>[] ROWS = {MainActivity.class, VolunteerActivity.class, CampaignActivity.class,
            AppUseActivity.class, SearchBBBActivity.class, ProtectActivity.class, SettingActivity.class};

    /** Opens the screen's drawer by its menu icon and taps a row. */
    private Class<?> drawerRow(Activity screen, int row) throws Exception {
        // Taps the menu icon to open the drawer.
        screen.findViewById(R.id.menu).performClick();
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // Forty 16 ms frames give 640 ms of looper time for the slide to finish before
        // isDrawerOpen is checked.
        for (int frame = 0; frame < 40; frame++) {
            idle(16);
            drawer.computeScroll(); // as each drawn frame does: the drawer slides in
        }
        assertTrue(drawer.isDrawerOpen(screen.findViewById(R.id.drawer)));
        ListView list = screen.findViewById(R.id.drawer_menulist);
        // Builds the row from the adapter rather than from the list's children, so it exists
        // whether or not the list has laid it out. The tap then goes to its menu_layout, as a
        // user's finger would.
        View item = list.getAdapter().getView(row, null, list);
        item.findViewById(R.id.menu_layout).performClick();
        return started();
    }

    /**
     * MainActivity's intro uses the 20g font and every other drawer screen's title the 80g font.
     * Each row of MainActivity's drawer opens its screen, and each other screen's drawer opens the
     * next row.
     */
    @Test
    public void drawerRowsOpenTheirScreensInTheLanguagesFonts() throws Exception {
        MainActivity main = main();
        assertSame(ResourcesCompat.getFont(main, R.font.hgggothicssi_pro_20g), ((TextView) main.findViewById(R.id.intro_text)).getTypeface());
        for (int row = 0; row < ROWS.length; row++) {
            assertEquals(ROWS[row], drawerRow(main, row));
        }
        for (int row = 1; row < ROWS.length; row++) {
            // Starts at 1 because row 0, MainActivity, was checked above.
            Activity screen = Screens.open(ROWS[row].asSubclass(Activity.class), null);
            TextView title = screen.findViewById(R.id.title);
            assertSame(ResourcesCompat.getFont(screen, R.font.hgggothicssi_pro_80g), title.getTypeface());
            // From SettingActivity, row 6, the next index is (6 + 1) % 7 = 0, so its drawer must
            // lead back to MainActivity.
            assertEquals(ROWS[(row + 1) % ROWS.length], drawerRow(screen, (row + 1) % ROWS.length));
            // The privacy page's file name carries the selected language, 4 here.
            if (screen instanceof ProtectActivity) {
                assertEquals("http://203.0.113.10:38383/bbb/doc/page_personal_data_4.html",
                        shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
            }
            // Each of the three buttons loads its page into the same WebView, so only the last
            // loaded URL is compared after each tap.
            if (screen instanceof SearchBBBActivity) {
                WebView web = screen.findViewById(R.id.webView);
                screen.findViewById(R.id.btn_home).performClick();
                assertEquals("http://sampleorg.example", shadowOf(web).getLastLoadedUrl());
                screen.findViewById(R.id.btn_blog).performClick();
                assertEquals("http://m.blog.naver.com/sampleorg?proxyReferer=", shadowOf(web).getLastLoadedUrl());
                screen.findViewById(R.id.btn_facebook).performClick();
                assertEquals("https://www.facebook.com/pg/sampleorg/posts/", shadowOf(web).getLastLoadedUrl());
            }
        }
    }

    /**
     * For three other display languages, the privacy page URL takes the language number and
     * AppUseActivity's locale takes the paired code: 11 with pl, 13 with sv and 19 with ms.
     */
    @Test
    public void privacyPageAndLocaleFollowTheSelectedLanguage() {
        int[] langs = {11, 13, 19};
        String[] codes = {"pl", "sv", "ms"};
        for (int i = 0; i < langs.length; i++) {
            pref.setSelectLangPre(langs[i]);
            WebView web = Screens.open(ProtectActivity.class, null).findViewById(R.id.webView);
            assertEquals("http://203.0.113.10:38383/bbb/doc/page_personal_data_" + langs[i] + ".html", shadowOf(web).getLastLoadedUrl());
            assertEquals(codes[i], Screens.open(AppUseActivity.class, null).getResources().getConfiguration().locale.getLanguage());
        }
    }

    @Test
    public void incheonScreenOpenedWithoutExtrasKeepsTheStoredLanguage() {
        IncheonActivity icn = Screens.open(IncheonActivity.class, new Intent(app, IncheonActivity.class));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        icn.findViewById(R.id.everyWhere).performClick();
        assertEquals(4, shadowOf(app).getNextStartedActivity().getIntExtra("icnLanguage", -1));
    }

    /**
     * The info icon on MainActivity starts HowToUseActivity, whose pager holds three pages in
     * order, and cancel finishes the screen.
     */
    @Test
    public void howToUseShowsItsThreePagesAndCancelCloses() throws Exception {
        main().findViewById(R.id.infoImage).performClick();
        assertEquals(HowToUseActivity.class, started());
        HowToUseActivity htu = Screens.open(HowToUseActivity.class, null);
        ViewPager pager = htu.findViewById(R.id.pager);
        Class<?>[] pages = {HowToUseFragment.class, HowToUseFragment2.class, HowToUseFragment3.class};
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Switches without smooth scrolling, then runs 100 ms of looper time so the pager can
            // attach the page before it is checked.
            pager.setCurrentItem(i, false);
            idle(100);
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(pages[i], shown.getClass());
            // A resumed fragment whose view is a direct child of the pager counts as actually
            // shown.
            assertTrue(shown.isResumed() && shown.getView().getParent() == pager);
        }
        htu.findViewById(R.id.cancel).performClick();
        assertTrue(htu.isFinishing());
    }

    /**
     * Starting from LoadingActivity, the last screen reached within 5 s must be EventPuActivity
     * showing the server's popup_url. Ticking the box and exiting stores the flag and today's
     * date.
     */
    @Test
    public void eventPopupShowsTheServersPageUntilSkippedForToday() throws Exception {
        Activity last = Screens.follow(Screens.open(LoadingActivity.class, null), 5000, null);
        // The cast fails the test if the last screen reached is anything else.
        EventPuActivity popup = (EventPuActivity) last;
        assertEquals(WasServer.setting("popup_url"), shadowOf((WebView) popup.findViewById(R.id.w_event)).getLastLoadedUrl());
        ((CheckBox) popup.findViewById(R.id.chkEventPu)).setChecked(true);
        popup.findViewById(R.id.btnExit).performClick();
        assertTrue(popup.isFinishing());
        assertTrue(pref.getEventPuChk());
        assertEquals(BBBLib.getCurDay(), pref.getEventPuDay());

        // With the flag and today's date stored, a fresh MainActivity starts no screen at all.
        Screens.open(MainActivity.class, null);
        assertNull(started());
    }

    @Test
    public void incomingCallScreenShowsItsLayout() {
        IncomingCallActivity screen = Screens.open(IncomingCallActivity.class, null);
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals("Incoming call", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
