// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class AccountCallConfig {
  pjsua_sip_timer_use timerUse = pjsua_sip_timer_use.PJSUA_SIP_TIMER_OPTIONAL;

  public void setTimerUse(pjsua_sip_timer_use timerUse) {
    this.timerUse = timerUse;
  }
}
