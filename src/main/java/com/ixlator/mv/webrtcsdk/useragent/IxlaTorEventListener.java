/*
 * Application callbacks from IxlaTorUA: login changes with a reason, new incoming sessions,
 * incoming messages, and each sent message's status, where a 2xx code means DELIVERED.
 */
package com.ixlator.mv.webrtcsdk.useragent;

import com.ixlator.mv.webrtcsdk.im.InstanceMessageStatus;
import com.ixlator.mv.webrtcsdk.session.IxlaTorSession;
import com.ixlator.mv.webrtcsdk.session.RemoteContact;

public interface IxlaTorEventListener {
    void loginStateChanged(boolean isLoggedIn, String reason);
    void incomingCall(IxlaTorSession session);
    void onIncomingInstantMessage(RemoteContact contact, String message);
    void onInstantMessageStatus(InstanceMessageStatus status, long id);
}
