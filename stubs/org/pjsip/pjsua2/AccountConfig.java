// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class AccountConfig {
  String idUri = "";
  private final AccountSipConfig sipConfig = new AccountSipConfig();
  private final AccountNatConfig natConfig = new AccountNatConfig();
  private final AccountRegConfig regConfig = new AccountRegConfig();
  private final AccountCallConfig callConfig = new AccountCallConfig();

  public void setIdUri(String idUri) {
    this.idUri = idUri;
  }

  public AccountSipConfig getSipConfig() {
    return sipConfig;
  }

  public AccountNatConfig getNatConfig() {
    return natConfig;
  }

  public AccountRegConfig getRegConfig() {
    return regConfig;
  }

  public AccountCallConfig getCallConfig() {
    return callConfig;
  }
}
