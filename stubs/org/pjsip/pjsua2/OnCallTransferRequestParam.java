// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class OnCallTransferRequestParam {
  private final String dstUri;
  private final pjsip_status_code statusCode;

  OnCallTransferRequestParam(String dstUri, pjsip_status_code statusCode) {
    this.dstUri = dstUri;
    this.statusCode = statusCode;
  }

  public String getDstUri() {
    return dstUri;
  }

  public pjsip_status_code getStatusCode() {
    return statusCode;
  }
}
