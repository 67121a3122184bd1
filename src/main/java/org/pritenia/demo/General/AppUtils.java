/*
 * Reads a boolean from a string resource; any text other than "true" gives false.
 */
package org.pritenia.demo.General;

public class AppUtils {

    public static boolean getStringBoolean(int stringResId) {
        return Boolean.parseBoolean(MainApp.getGlobalContext().getString(stringResId));
    }
}
