/*
 * Holds a Context and offers a static exact-length check that getCurDay uses to zero-pad date
 * fields.
 */
package org.pritenia.demo.Lib;

import android.content.Context;

public class CallLib {
    private Context context;

    public CallLib(Context context) {
        this.context = context;
    }


    // null or "" or 자릿수 체크
    public static boolean checkCipher (String str, int cipher) {
        // Returns false for null, for empty, and for any other length. For example, ("12", 2) is
        // true and ("7", 2) is false.
        if (str == null || str.equals("") || str.length() != cipher)
            return false;
        return true;
    }
}
