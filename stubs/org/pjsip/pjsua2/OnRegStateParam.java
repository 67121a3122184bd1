// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class OnRegStateParam {
  private final pjsip_status_code code;
  private final String reason;
  private final SipRxData rdata;

  OnRegStateParam(pjsip_status_code code, String reason, SipRxData rdata) {
    this.code = code;
    this.reason = reason;
    this.rdata = rdata;
  }

  public pjsip_status_code getCode() {
    return code;
  }

  public String getReason() {
    return reason;
  }

  public SipRxData getRdata() {
    return rdata;
  }
}
