// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class CallOpParam {
  pjsip_status_code statusCode;
  private final SipTxOption txOption = new SipTxOption();
  private final CallSetting opt = new CallSetting();

  public CallOpParam() {
  }

  public CallOpParam(boolean useDefaultCallSetting) {
  }

  public void setStatusCode(pjsip_status_code statusCode) {
    this.statusCode = statusCode;
  }

  public SipTxOption getTxOption() {
    return txOption;
  }

  public CallSetting getOpt() {
    return opt;
  }
}
