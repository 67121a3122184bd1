/*
 * Declares the callback that a listener implements to hear a call's new CallState.
 */
package org.pritenia.demo.Callbacks;

import com.ixlator.mv.webrtcsdk.session.CallState;

public class CallBackHandler {

    public interface CallStateChanged {
        void callStateChanged(CallState state);
    }
}
