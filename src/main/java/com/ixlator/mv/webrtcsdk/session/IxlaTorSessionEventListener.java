/*
 * Events a session relays to the application; listeners read state back from the session itself.
 */
package com.ixlator.mv.webrtcsdk.session;

public interface IxlaTorSessionEventListener {
    void callProgress(IxlaTorSession session);
    void callTerminated(IxlaTorSession session);
    void reinviteWithVideoCallback(IxlaTorSession session);
    void cameraSwitched(boolean isFrontCamera);
}
