// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class AccountNatConfig {
  int contactRewriteUse = 1;
  boolean iceEnabled;

  public void setContactRewriteUse(int contactRewriteUse) {
    this.contactRewriteUse = contactRewriteUse;
  }

  public void setIceEnabled(boolean iceEnabled) {
    this.iceEnabled = iceEnabled;
  }
}
