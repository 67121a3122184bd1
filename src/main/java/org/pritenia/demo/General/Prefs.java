package org.pritenia.demo.General;

import org.pritenia.demo.Structure.SipAccount;

/**
 * What the screens hand to ACManager for the next login, kept in memory.
 */
public class Prefs {
    private static SipAccount sipAccount;
    private static boolean firstLogin = true;

    public static synchronized void setSipAccount(SipAccount account) {
        sipAccount = account;
    }

    public static synchronized SipAccount getSipAccount() {
        return sipAccount;
    }

    public static synchronized void setFirstLogin(boolean first) {
        firstLogin = first;
    }
}
