// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class AccountInfo {
  private final boolean regIsActive;

  AccountInfo(boolean regIsActive) {
    this.regIsActive = regIsActive;
  }

  public boolean getRegIsActive() {
    return regIsActive;
  }
}
