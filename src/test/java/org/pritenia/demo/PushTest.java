/*
 * Feeds push data straight into FireBaseMessagingService.onMessageReceived and checks its two
 * outcomes. With no app screen in front the push is stored, counted and posted as a notification,
 * and a tap on it leads through PushTreatActivity. With MainActivity on top of the task,
 * FcmPuDialog opens instead and no notification is posted. Both paths end in a PushChk request to
 * WasServer carrying the push's sequence number. The history test reaches AlertHistoryActivity
 * from SettingActivity and checks its list, detail dialog and switch against the stored push and
 * the member's push flag on the server.
 */
package org.pritenia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritenia.R;
import org.pritenia.demo.Activity.AlertHistoryActivity;
import org.pritenia.demo.Activity.CallActivity;
import org.pritenia.demo.Activity.FcmPuDialog;
import org.pritenia.demo.Activity.LoadingActivity;
import org.pritenia.demo.Activity.MainActivity;
import org.pritenia.demo.Activity.PushTreatActivity;
import org.pritenia.demo.Activity.SettingActivity;
import org.pritenia.demo.DB.PushDBAdapter;
import org.pritenia.demo.FCM.FireBaseMessagingService;
import org.pritenia.demo.General.NotificationUtils;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.stub.was.WasServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pushes as the push service delivers them, their notification or dialog, and the push history screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String TEL = "01055556666";
    private final Application app = RuntimeEnvironment.getApplication();
    private PreferencesLib pref;

    @Before
    public void setUp() throws Exception {
        pref = Screens.install();
        pref.setTelnum(TEL);
        WasServer.addMember(TEL, "1");
    }

    @After
    public void tearDown() {
        WasServer.stop();
    }

    private void deliver(String seq, String msg, String url) {
        // The title is "Notice " plus the sequence number, which later assertions rebuild to
        // identify the push.
        Map<String, String> data = new HashMap<>();
        data.put("fcm_seq", seq);
        data.put("title", "Notice " + seq);
        data.put("message", msg);
        data.put("click_action", "OPEN");
        data.put("url_src", url);
        data.put("del_date", "2099-12-31");
        // Each delivery builds a new service and calls onMessageReceived directly, without
        // Firebase delivery.
        Robolectric.buildService(FireBaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data, null));
    }

    /** Puts one of the app's screens on top of its task, as ActivityManager reports it. */
    private void appInFront() {
        // Without this, ActivityManager reports no tasks and deliver takes the notification path;
        // a single task topped by MainActivity is enough to get the dialog.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    private Notification posted() {
        // Exactly one notification must have been posted; any other count fails.
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Waits for the server to have the request and the app its reply. */
    private Map<String, String> sent(String path) throws Exception {
        // The first idle lets main-looper work send its request; the server is then polled for up
        // to 300 × 10 ms, and the extra sleep and second idle let the reply reach the app before
        // the caller reads preferences.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 300 && WasServer.lastRequest(path) == null; i++) Thread.sleep(10);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return WasServer.lastRequest(path);
    }

    @Test
    public void pushOutsideTheAppIsStoredAndNotifiedAndItsTapChecksIt() throws Exception {
        deliver("7", "Hello", null);

        // Column order of the stored row: 0 sequence number, 1 title, 2 message, 3 click action, 6
        // delete date.
        PushDBAdapter db = new PushDBAdapter(app).open();
        Cursor c = db.getAllEntries();
        assertEquals(1, c.getCount());
        assertEquals("7", c.getString(0));
        assertEquals("Notice 7", c.getString(1));
        assertEquals("Hello", c.getString(2));
        assertEquals("OPEN", c.getString(3));
        assertEquals("2099-12-31", c.getString(6));
        c.close();
        db.close();

        Notification n = posted();
        assertEquals("Notice 7", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TEXT));
        // The first push sets the badge number to 1 and saves the same count in preferences.
        assertEquals(1, n.number);
        assertEquals(1, pref.getPushCount());

        // The tap opens PushTreatActivity, which passes the push fields to LoadingActivity as
        // extras, sends PushChk, resets the count to 0 and finishes.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(PushTreatActivity.class.getName(), tap.getComponent().getClassName());
        PushTreatActivity treat = Screens.open(PushTreatActivity.class, tap);
        Intent next = shadowOf(treat).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("FCM_SEQ"));
        assertEquals("Notice 7", next.getStringExtra("TITLE"));
        assertEquals("Hello", next.getStringExtra("MSG"));
        assertEquals("OPEN", next.getStringExtra("CLICK_ACTION"));
        assertEquals("7", sent("PushChk").get("fcm_seq"));
        assertEquals(0, pref.getPushCount());
        assertTrue(treat.isFinishing());
    }

    @Test
    public void multiLineMessageGetsBigTextAndTheBadgeCounts() {
        // The count starts at 2, so this push brings the badge to 3; a multi-line message shows a
        // fixed text, with the full message as big text.
        pref.setPushCount(2);
        deliver("8", "line one\nline two", "http://127.0.0.1/news");
        Notification n = posted();
        assertEquals(app.getString(R.string.push_big_info), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("line one\nline two", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(3, n.number);
        assertEquals("http://127.0.0.1/news", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("URL_SRC"));
    }

    private AlertDialog dialogFor(String seq, String msg, String url) {
        appInFront();
        deliver(seq, msg, url);
        // With the app in front no notification is posted; FcmPuDialog is started instead, and
        // opening it shows a dialog titled with the push.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(FcmPuDialog.class.getName(), shown.getComponent().getClassName());
        Screens.open(FcmPuDialog.class, shown);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Notice " + seq, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void pushInsideTheAppOpensTheDialogWhoseOkChecksIt() throws Exception {
        AlertDialog dialog = dialogFor("9", "Hi\nthere", null);
        assertEquals("Hi\nthere", shadowOf(dialog).getMessage().toString());
        // A push shown as a dialog does not raise the count; without a URL the negative button
        // stays hidden, and OK sends PushChk.
        assertEquals(0, pref.getPushCount());
        assertEquals(android.view.View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("9", sent("PushChk").get("fcm_seq"));
    }

    @Test
    public void pushWithUrlInsideTheAppMovesToThePage() throws Exception {
        AlertDialog dialog = dialogFor("10", "See", "http://127.0.0.1/page");
        // With a URL the negative button sends PushChk and opens the page with ACTION_VIEW.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("10", sent("PushChk").get("fcm_seq"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/page", view.getDataString());
    }

    @Test
    public void tappingTheInCallNotificationBringsTheCallScreenBack() throws Exception {
        // The tap intent of the in-call notification brings back CallActivity.
        NotificationUtils.addServiceNotification().contentIntent.send();
        assertEquals(CallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyListsThePushesAndItsSwitchSendsThePushFlag() throws Exception {
        deliver("11", "Body", "http://127.0.0.1/more");
        SettingActivity setting = Screens.open(SettingActivity.class, null);
        // The history screen is reached through SettingActivity's push_noti, and opening it resets
        // the count to 0.
        setting.findViewById(R.id.push_noti).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        assertEquals(AlertHistoryActivity.class.getName(), open.getComponent().getClassName());
        AlertHistoryActivity history = Screens.open(AlertHistoryActivity.class, open);
        assertEquals(0, pref.getPushCount());

        ExpandableListView list = history.findViewById(R.id.expandListView);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        assertEquals(1, rows.getGroupCount());
        android.view.View group = rows.getGroupView(0, false, null, list);
        assertEquals("Notice 11", ((TextView) group.findViewById(R.id.tv_group)).getText().toString());
        String today = BBBLib.getCurDay();
        // The group date is built from getCurDay's string: characters 2–3, 4–5 and 6 onward,
        // joined by dots.
        assertEquals(today.substring(2, 4) + "." + today.substring(4, 6) + "." + today.substring(6),
                ((TextView) group.findViewById(R.id.tv_group_date)).getText().toString());
        android.view.View child = rows.getChildView(0, 0, true, null, list);
        assertEquals("Body", ((TextView) child.findViewById(R.id.tv_child)).getText().toString());
        // Tapping the child's URL text opens the link directly; clicking the expanded child at
        // flat position 1 opens a details dialog whose negative button opens the same link.
        child.findViewById(R.id.tv_childUrl).performClick();
        assertEquals("http://127.0.0.1/more", shadowOf(history).getNextStartedActivity().getDataString());
        list.expandGroup(0);
        list.performItemClick(child, 1, 0);
        AlertDialog details = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Notice 11", shadowOf(details).getTitle().toString());
        assertEquals("Body", shadowOf(details).getMessage().toString());
        details.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/more", shadowOf(history).getNextStartedActivity().getDataString());

        // The switch starts on. Each push_noti click flips it, sends PushFlag, and updates both
        // the preference and the member on the server.
        android.widget.Switch sw = history.findViewById(R.id.swPushChk);
        assertTrue(sw.isChecked());
        history.findViewById(R.id.push_noti).performClick();
        assertEquals("N", sent("PushFlag").get("push_flag"));
        assertFalse(sw.isChecked());
        assertEquals("N", pref.getPushFlag());
        assertEquals("N", WasServer.member(TEL).pushFlag);
        history.findViewById(R.id.push_noti).performClick();
        // The server's member is polled directly, because sent would already find the earlier "N"
        // request recorded and return at once.
        for (int i = 0; i < 300 && !"Y".equals(WasServer.member(TEL).pushFlag); i++) Thread.sleep(10);
        assertEquals("Y", WasServer.member(TEL).pushFlag);
        assertTrue(sw.isChecked());
        assertEquals("Y", pref.getPushFlag());
    }
}
