// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class OnCallTransferStatusParam {
  private final pjsip_status_code statusCode;

  OnCallTransferStatusParam(pjsip_status_code statusCode) {
    this.statusCode = statusCode;
  }

  public pjsip_status_code getStatusCode() {
    return statusCode;
  }
}
