// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class AccountRegConfig {
  String registrarUri = "";
  long timeoutSec = 300;
  SipHeaderVector headers = new SipHeaderVector();

  public void setRegistrarUri(String registrarUri) {
    this.registrarUri = registrarUri;
  }

  public void setTimeoutSec(long timeoutSec) {
    this.timeoutSec = timeoutSec;
  }

  public void setHeaders(SipHeaderVector headers) {
    this.headers = headers;
  }
}
