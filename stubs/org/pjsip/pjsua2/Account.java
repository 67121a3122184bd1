// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Account {
  static final List<Account> live = new CopyOnWriteArrayList<>();
  private volatile AccountConfig cfg;
  volatile boolean regActive;
  private int cseq;

  public void create(AccountConfig cfg) throws Exception {
    this.cfg = cfg;
    live.add(this);
    if (!cfg.getRegConfig().registrarUri.isEmpty()) {
      Endpoint.post(() -> register(true));
    }
  }

  /**
   * Only stores the config in this stub; pjsua2 applies it to the live account and may
   * re-register.
   */
  public void modify(AccountConfig cfg) throws Exception {
    this.cfg = cfg;
  }

  public void setRegistration(boolean renew) throws Exception {
    if (cfg.getRegConfig().registrarUri.isEmpty()) {
      throw new Exception("Invalid operation (PJ_EINVALIDOP): account has no registrar");
    }
    Endpoint.post(() -> register(renew));
  }

  public AccountInfo getInfo() throws Exception {
    return new AccountInfo(regActive);
  }

  /**
   * This stub sends no unregister, whereas deleting a registered pjsua2 account unregisters it
   * first.
   */
  public void delete() {
    live.remove(this);
  }

  String idUri() {
    return cfg.idUri;
  }

  /** Runs on the worker: the far end's registrar answers a REGISTER (expires 0 to unregister). */
  void register(boolean on) {
    if (!live.contains(this)) {
      return;
    }
    pjsip_status_code code = !on || FarEnd.registrationOk ? pjsip_status_code.PJSIP_SC_OK : pjsip_status_code.PJSIP_SC_FORBIDDEN;
    regActive = on && code == pjsip_status_code.PJSIP_SC_OK;
    long expires = on ? cfg.getRegConfig().timeoutSec : 0;
    Endpoint.log(4, "REGISTER " + idUri() + " expires=" + expires + ": " + code.swigValue());
    SipRxData rdata = new SipRxData(Call.response(code, "To: <" + idUri() + ">", "CSeq: " + ++cseq + " REGISTER",
        regActive ? "Contact: <" + idUri() + ">;expires=" + expires : null, null));
    onRegState(new OnRegStateParam(code, Call.reason(code), rdata));
    rdata.delete();
  }

  public void onRegState(OnRegStateParam prm) {
  }

  public void onIncomingCall(OnIncomingCallParam prm) {
  }

  public void onInstantMessage(OnInstantMessageParam prm) {
  }

  public void onInstantMessageStatus(OnInstantMessageStatusParam prm) {
  }

  public void onTypingIndication(OnTypingIndicationParam prm) {
  }
}
