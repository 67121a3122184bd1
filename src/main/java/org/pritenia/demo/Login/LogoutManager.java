package org.pritenia.demo.Login;

import android.app.ActivityManager;
import android.content.Context;

import org.pritenia.demo.General.MainApp;

public class LogoutManager {

    /** Closes every task of the app, and with them its screens. */
    public static void closeApplication() {
        ActivityManager am = (ActivityManager) MainApp.getGlobalContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }
}
