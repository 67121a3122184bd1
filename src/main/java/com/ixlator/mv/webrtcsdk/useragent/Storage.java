package com.ixlator.mv.webrtcsdk.useragent;

import android.content.Context;

/**
 * The SDK's stored values, in its own shared preferences.
 */
public class Storage {
    public static String loadString(Context context, String key) {
        return context.getSharedPreferences("webrtcsdk", Context.MODE_PRIVATE).getString(key, null);
    }
}
