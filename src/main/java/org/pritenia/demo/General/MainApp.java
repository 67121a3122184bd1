package org.pritenia.demo.General;

import android.app.Application;
import android.content.Context;

public class MainApp extends Application {
    /**
     * These flags are false until code sets them, because they are boolean fields.
     */
    public boolean callPermission;
    public boolean recordPermission;
    public boolean callNumPermission;
    public boolean fineLocationPermission;
    public boolean coarseLocationPermission;

    private static Context globalContext;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = getApplicationContext();
    }

    public static Context getGlobalContext() {
        return globalContext;
    }

}
