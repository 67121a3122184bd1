/*
 * Static wrappers that pass a tag and message, and for d optionally a throwable, straight to
 * android.util.Log at debug, error or warning level.
 */
package com.ixlator.mv.webrtcsdk.log;

/**
 * The SDK's log, written to Android's log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        android.util.Log.d(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
