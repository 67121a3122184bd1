package org.pritenia.demo.General;

/**
 * The app's log, written through android.util.Log.
 */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
