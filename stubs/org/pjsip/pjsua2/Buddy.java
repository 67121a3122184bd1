// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class Buddy {
  private Account account;
  private String uri;

  public void create(Account acc, BuddyConfig cfg) throws Exception {
    account = acc;
    uri = cfg.uri;
  }

  public void sendInstantMessage(SendInstantMessageParam prm) throws Exception {
    Endpoint.post(() -> {
      Endpoint.log(5, "MESSAGE to " + uri);
      FarEnd.message(prm.content);
      account.onInstantMessageStatus(new OnInstantMessageStatusParam(pjsip_status_code.PJSIP_SC_OK, prm.userData));
    });
  }
}
