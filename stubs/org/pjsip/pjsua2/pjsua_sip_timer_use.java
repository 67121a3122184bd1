// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public final class pjsua_sip_timer_use extends SwigEnum {
  public final static pjsua_sip_timer_use PJSUA_SIP_TIMER_INACTIVE = new pjsua_sip_timer_use("PJSUA_SIP_TIMER_INACTIVE", 0);
  public final static pjsua_sip_timer_use PJSUA_SIP_TIMER_OPTIONAL = new pjsua_sip_timer_use("PJSUA_SIP_TIMER_OPTIONAL", 1);
  private static final pjsua_sip_timer_use[] values = { PJSUA_SIP_TIMER_INACTIVE, PJSUA_SIP_TIMER_OPTIONAL };

  private pjsua_sip_timer_use(String swigName, int swigValue) {
    super(swigName, swigValue);
  }

  public static pjsua_sip_timer_use swigToEnum(int swigValue) {
    return swigToEnum(values, swigValue);
  }
}
