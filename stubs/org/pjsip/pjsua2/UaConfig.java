// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class UaConfig {
  String userAgent = "";

  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }
}
