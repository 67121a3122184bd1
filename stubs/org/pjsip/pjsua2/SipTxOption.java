// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class SipTxOption {
  private SipHeaderVector headers = new SipHeaderVector();
  String contentType = "";
  String msgBody = "";

  public SipHeaderVector getHeaders() {
    return headers;
  }

  public void setHeaders(SipHeaderVector headers) {
    this.headers = headers;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setMsgBody(String msgBody) {
    this.msgBody = msgBody;
  }
}
