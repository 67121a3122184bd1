package org.pritenia.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.Consumer;

import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.stub.was.WasServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app's screens as the system would: lets time pass and opens each screen the app starts. */
public class Screens {
    public static final String[] PERMISSIONS = {"android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    public static final String TEL = "01012345678";

    /** Starts the web server's stand-in, points W_IP/W_PORT at it and grants what a user allows. */
    public static PreferencesLib install() throws Exception {
        int port = WasServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        PreferencesLib pref = new PreferencesLib(app);
        pref.setW_ip("http://127.0.0.1");
        pref.setW_port(String.valueOf(port));
        return pref;
    }

    /** What the app holds once a member has registered (RegisterActivity, then MainActivity). */
    public static PreferencesLib registered(int lang) throws Exception {
        PreferencesLib pref = install();
        WasServer.addMember(TEL, String.valueOf(lang));
        pref.setChkPermit(true);
        pref.setAppVer("1.0.0");
        pref.setTelnum(TEL);
        pref.setAuthCheck(true);
        pref.setFirstSetup(false);
        pref.setSelectLangPre(lang);
        pref.setExchangeLangPre(lang);
        return pref;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets up to ms of the app's time pass, waiting for its worker threads, and opens each screen started. */
    public static Activity follow(Activity current, long ms, Consumer<Activity> onScreen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                if (onScreen != null) onScreen.accept(current);
            }
        }
        return current;
    }
}
