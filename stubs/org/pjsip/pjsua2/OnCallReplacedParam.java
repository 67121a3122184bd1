// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class OnCallReplacedParam {
  private final int newCallId;

  OnCallReplacedParam(int newCallId) {
    this.newCallId = newCallId;
  }

  public int getNewCallId() {
    return newCallId;
  }
}
