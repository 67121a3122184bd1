// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class CallInfo {
  private final int id;
  private final String remoteUri, callIdString, lastReason;
  private final pjsip_inv_state state;
  private final pjsip_status_code lastStatusCode;
  private final TimeVal connectDuration;

  CallInfo(int id, String remoteUri, String callIdString, pjsip_inv_state state, pjsip_status_code lastStatusCode, String lastReason, long connectSec) {
    this.id = id;
    this.remoteUri = remoteUri;
    this.callIdString = callIdString;
    this.state = state;
    this.lastStatusCode = lastStatusCode;
    this.lastReason = lastReason;
    this.connectDuration = new TimeVal(connectSec);
  }

  public int getId() {
    return id;
  }

  public String getRemoteUri() {
    return remoteUri;
  }

  /**
   * This stub builds the contact from the remote URI, whereas pjsua2 reports the Contact the
   * remote party sent.
   */
  public String getRemoteContact() {
    return "<" + remoteUri + ">";
  }

  public String getCallIdString() {
    return callIdString;
  }

  public pjsip_inv_state getState() {
    return state;
  }

  public pjsip_status_code getLastStatusCode() {
    return lastStatusCode;
  }

  public String getLastReason() {
    return lastReason;
  }

  public TimeVal getConnectDuration() {
    return connectDuration;
  }
}
