/*
 * Call events an ACCall reports to its session: termination with its cause, state progress, and a
 * video reinvite.
 */
package com.ixlator.mv.webrtcsdk.sip.listeners;

import com.ixlator.mv.webrtcsdk.session.ACCall;
import com.ixlator.mv.webrtcsdk.session.CallState;
import com.ixlator.mv.webrtcsdk.session.CallTermination;

public interface SessionEventListener {
    void callTerminated(ACCall call, CallTermination termination);
    void callProgress(ACCall call, CallState callState);
    void reinviteWithVideoCallback();
}
