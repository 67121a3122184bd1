/*
 * Callback told, with a success flag, when a hold completes.
 */
package com.ixlator.mv.webrtcsdk.sip.listeners;

public interface IHoldCompleteListener {
    void holdComplete(boolean success);
}
