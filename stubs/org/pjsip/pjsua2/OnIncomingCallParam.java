// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
  private final int callId;
  private final SipRxData rdata;

  OnIncomingCallParam(int callId, SipRxData rdata) {
    this.callId = callId;
    this.rdata = rdata;
  }

  public int getCallId() {
    return callId;
  }

  public SipRxData getRdata() {
    return rdata;
  }
}
