// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class AccountSipConfig {
  private String contactUriParams = "";
  private final AuthCredInfoVector authCreds = new AuthCredInfoVector();
  private final StringVector proxies = new StringVector();

  public String getContactUriParams() {
    return contactUriParams;
  }

  public void setContactUriParams(String contactUriParams) {
    this.contactUriParams = contactUriParams;
  }

  public AuthCredInfoVector getAuthCreds() {
    return authCreds;
  }

  public StringVector getProxies() {
    return proxies;
  }
}
