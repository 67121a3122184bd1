/*
 * DTMF keys, each holding the one-character digit, star or pound string that getDTMFString
 * returns.
 */
package com.ixlator.mv.webrtcsdk.session;

public enum DTMF {
    ZERO("0"), ONE("1"), TWO("2"), THREE("3"), FOUR("4"), FIVE("5"), SIX("6"), SEVEN("7"), EIGHT("8"), NINE("9"),
    STAR("*"), POUND("#");

    private final String tone;

    DTMF(String tone) {
        this.tone = tone;
    }

    public String getDTMFString() {
        return tone;
    }
}
