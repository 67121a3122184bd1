/*
 * Checks the path from the launcher screen to SelectNationActivity or MainActivity, and the
 * branches it rests on: version checks, renewal, the access-number table, a refused permission, an
 * unknown member, an unserved language and a client busy with a request. It also holds the helpers
 * RegisterTest imports. follow collects the screens opened while app time passes, reach and screen
 * choose one of them, pick taps a list row, dialog and assertDialog inspect the latest alert
 * dialog, and accessNo reads the app's SQLite table. serverSets records each setting it changes,
 * and tearDown writes the recorded values back before stopping the server, so a changed setting
 * does not reach later tests.
 */
package org.pritenia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pritenia.demo.Screens.TEL;
import static org.pritenia.demo.Screens.registered;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritenia.R;
import org.pritenia.demo.Activity.LoadingActivity;
import org.pritenia.demo.Activity.MainActivity;
import org.pritenia.demo.Activity.SelectNationActivity;
import org.pritenia.demo.DB.DBHelper;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Http.BBBClientListener;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.stub.was.WasServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start-up from the launcher, and the result-code and busy-client branches the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Static so the static helpers can resolve strings and open the database without an instance.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
    /**
     * A flat list of alternating key and previous-value entries, filled by serverSets.
     */
    private final List<String> restore = new ArrayList<>();

    @After
    public void tearDown() {
        // Steps by two: restore.get(i) is a key and restore.get(i + 1) the value it had.
        for (int i = 0; i < restore.size(); i += 2) WasServer.set(restore.get(i), restore.get(i + 1));
        WasServer.stop();
    }

    /**
     * Records the key and its current value before changing it, so tearDown has something to write
     * back.
     */
    private void serverSets(String key, String value) {
        restore.add(key);
        restore.add(WasServer.setting(key));
        WasServer.set(key, value);
    }

    /** Lets up to ms of app time pass, until done holds; returns the screens opened, in order. */
    static List<Activity> follow(Activity from, long ms, Predicate<List<Activity>> done) throws Exception {
        // Each round runs Screens.follow for 100 ms and appends the screens it opens. done is
        // tested before every round, so a predicate already true returns an empty list at once,
        // and one that never holds runs all ms, 300 rounds for 30000.
        List<Activity> opened = new ArrayList<>();
        for (long t = 0; t < ms && !done.test(opened); t += 100) Screens.follow(from, 100, opened::add);
        return opened;
    }

    /**
     * Waits up to 30 s of app time for a screen of the given type. If none opens, screen throws an
     * AssertionError listing what did open.
     */
    static <T extends Activity> T reach(Activity from, Class<T> type) throws Exception {
        return screen(follow(from, 30000, opened -> opened.stream().anyMatch(type::isInstance)), type);
    }

    static <T extends Activity> T screen(List<Activity> opened, Class<T> type) {
        // Scans from the end, so a type opened more than once yields its newest instance.
        for (int i = opened.size() - 1; i >= 0; i--) if (type.isInstance(opened.get(i))) return type.cast(opened.get(i));
        throw new AssertionError(type.getSimpleName() + " not opened, only " + opened);
    }

    /**
     * Holds once the latest alert dialog's title equals the given string; the opened list is
     * ignored.
     */
    static Predicate<List<Activity>> dialog(int title) {
        return opened -> ShadowAlertDialog.getLatestAlertDialog() != null
                && app().getString(title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Taps row `position` of a language list as the user does (the row's root layout). */
    static void pick(Activity screen, int position, int rootId) {
        // Builds the row's view from the adapter and clicks its rootId view, so the click listener
        // that getView set on that view is what runs.
        ListView list = screen.findViewById(R.id.nation_list);
        list.getAdapter().getView(position, null, list).findViewById(rootId).performClick();
    }

    /**
     * Fails unless the latest alert dialog is showing with exactly this title and message. It
     * returns the dialog so a test can press its buttons.
     */
    static AlertDialog assertDialog(int title, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(app().getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    static String accessNo(String corpType, String langType) {
        // try-with-resources closes the cursor and the database. moveToFirst fails the test when
        // no row matches; with several matches the first is returned.
        try (SQLiteDatabase db = new DBHelper(app()).getReadableDatabase(); Cursor c = db.rawQuery(
                "select access_no from bbb_access_no where corp_type = ? and lang_type = ?", new String[]{corpType, langType})) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    /**
     * A fresh install reaches SelectNationActivity with the permission flag and version 1.0.0
     * stored, and no renew request is sent.
     */
    @Test
    public void freshInstallReachesSelectNation() throws Exception {
        PreferencesLib pref = Screens.install();
        reach(Screens.open(LoadingActivity.class, null), SelectNationActivity.class);
        assertTrue(pref.getChkPermit());
        assertEquals("1.0.0", pref.getAppVer());
        assertNull(WasServer.lastRequest("renew"));
    }

    /**
     * A registered member reaches exactly one MainActivity. renew carries the number and version,
     * and the app's table takes the server's rows, including an edited one.
     */
    @Test
    public void registeredMemberRenewsAndReachesMain() throws Exception {
        PreferencesLib pref = registered(1);
        serverSets("access.0", WasServer.setting("access.0").replace("02-000-1525", "02-000-1599"));
        // The table still holds the shipped row before start-up, so a later 1599 can only have
        // come from the server.
        assertEquals("02-000-1525", accessNo("0", "15"));
        // the system destroys the launcher once it has finished
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Each round destroys the launcher once it is finishing, then waits for both the new row
        // and an accessNo request.
        List<Activity> opened = follow(null, 30000, o -> {
            if (loading.get().isFinishing() && !loading.get().isDestroyed()) loading.destroy();
            return accessNo("0", "15").equals("02-000-1599") && WasServer.lastRequest("accessNo") != null;
        });
        // One more second lets a late second MainActivity show up before the count.
        opened.addAll(follow(null, 1000, o -> false));
        assertEquals(1, opened.stream().filter(MainActivity.class::isInstance).count());
        assertEquals(TEL, WasServer.lastRequest("renew").get("telnum"));
        assertEquals("1.0.0", WasServer.lastRequest("renew").get("app_ver"));
        assertEquals(TEL, WasServer.lastRequest("svrNo").get("telnum"));
        assertEquals(TEL, WasServer.lastRequest("accessNo").get("telnum"));
        assertEquals("5060", pref.getS_port());
        assertEquals("127.0.0.1", pref.getT_ip());
        assertFalse(pref.getSvrNo().equals("aa"));
        assertFalse(pref.getAccessNo().isEmpty());
        // the server's table replaced the row the app shipped with
        assertEquals("02-000-1599", accessNo("0", "15"));
        assertEquals("0500001520", accessNo("W0", "10"));
    }

    /**
     * Server version 1.0.1 against the app's 1.0.0 shows the update dialog, and MainActivity never
     * opens.
     */
    @Test
    public void newerServerVersionShowsUpdateDialog() throws Exception {
        registered(1);
        serverSets("app_ver", "1.0.1");
        List<Activity> opened = follow(Screens.open(LoadingActivity.class, null), 30000, dialog(R.string.alert));
        assertDialog(R.string.alert, R.string.updateVersion);
        assertTrue(opened.stream().noneMatch(MainActivity.class::isInstance));
    }

    @Test
    public void versionsCompareByParts() throws Exception {
        registered(1);
        serverSets("app_ver", "1.1");
        follow(Screens.open(LoadingActivity.class, null), 30000, dialog(R.string.alert));
        assertDialog(R.string.alert, R.string.updateVersion);
    }

    /**
     * Without the test destroying the launcher, an accessNo reply arriving while the launcher
     * finishes still yields one MainActivity.
     */
    @Test
    public void accessNoReplyWhileTheLauncherFinishesStartsNoSecondMain() throws Exception {
        registered(1);
        serverSets("access.0", WasServer.setting("access.0").replace("02-000-1525", "02-000-1599"));
        List<Activity> opened = follow(Screens.open(LoadingActivity.class, null), 30000,
                o -> accessNo("0", "15").equals("02-000-1599") && WasServer.lastRequest("accessNo") != null);
        opened.addAll(follow(null, 1000, o -> false));
        assertEquals(1, opened.stream().filter(MainActivity.class::isInstance).count());
    }

    @Test
    public void interruptedPermissionRequestCountsAsRefused() throws Exception {
        // Starts the server without install, so no permission is granted and no server address is
        // stored.
        WasServer.start(0);
        LoadingActivity loading = Screens.open(LoadingActivity.class, null);
        // Empty permission and result arrays, as an interrupted request delivers, must finish the
        // launcher within 3 s.
        loading.onRequestPermissionsResult(1, new String[0], new int[0]);
        follow(null, 3000, o -> false);
        assertTrue(loading.isFinishing());
    }

    /**
     * A number the server does not know makes renew end at the network-error dialog, with no
     * screen opened.
     */
    @Test
    public void unknownMemberAtRenewGetsNetworkError() throws Exception {
        PreferencesLib pref = registered(1);
        pref.setTelnum("01099999999");
        List<Activity> opened = follow(Screens.open(LoadingActivity.class, null), 30000, dialog(R.string.networkError));
        assertEquals("01099999999", WasServer.lastRequest("renew").get("telnum"));
        assertDialog(R.string.networkError, R.string.networkErrorText1);
        assertTrue(opened.isEmpty());
    }

    /**
     * Language 5 sends ESP in callStart. A server that serves only KOR and USA answers with the
     * emptyAuthentic dialog.
     */
    @Test
    public void languageTheServerDoesNotServeGetsJoinCheck() throws Exception {
        registered(5);
        serverSets("nations", "KOR,USA");
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.img_call).performClick();
        follow(main, 30000, dialog(R.string.dialAuthentic));
        assertEquals("ESP", WasServer.lastRequest("callStart").get("nation_code"));
        assertDialog(R.string.dialAuthentic, R.string.emptyAuthentic);
    }

    @Test
    public void busyClientRefusesASecondRequest() throws Exception {
        Screens.install().setTelnum(TEL);
        WasServer.addMember(TEL, "1");
        List<String> heard = new ArrayList<>();
        BBBClient client = new BBBClient(app(), new BBBClientListener() {
            public void BBBResponse(int code, String msg, int id, Object packet) { heard.add("reply " + id); }
            public void BBBNetworkError(int id, int err) { heard.add("error " + id + " " + err); }
        });
        assertTrue(client.reqRenew());
        assertFalse(client.reqAccessNo());
        // The refusal is already heard before any app time has passed, so it is reported during
        // the reqAccessNo call itself.
        assertEquals(List.of("error 2003 -3"), heard);
        follow(null, 30000, opened -> heard.size() > 1);
        assertEquals(List.of("error 2003 -3", "reply 2002"), heard);
        assertTrue(client.reqAccessNo());
        follow(null, 30000, opened -> heard.size() > 2);
        assertEquals("reply 2003", heard.get(2));
    }
}
