// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class CallSendRequestParam {
  String method = "";
  SipTxOption txOption = new SipTxOption();

  public void setMethod(String method) {
    this.method = method;
  }

  public void setTxOption(SipTxOption txOption) {
    this.txOption = txOption;
  }
}
