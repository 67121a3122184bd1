/*
 * Call states; NULL is both a dialog's start and a call's end.
 */
package com.ixlator.mv.webrtcsdk.session;

public enum CallState {
    NULL, CALLING, RINGING, CONNECTING, CONNECTED, HOLD, TRANSFER, REDIRECT, REDIRECT_STOP, CONFERENCE_CONNECTING
}
