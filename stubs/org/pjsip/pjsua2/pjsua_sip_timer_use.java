// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public final class pjsua_sip_timer_use {
  public final static pjsua_sip_timer_use PJSUA_SIP_TIMER_INACTIVE = new pjsua_sip_timer_use("PJSUA_SIP_TIMER_INACTIVE", 0);
  public final static pjsua_sip_timer_use PJSUA_SIP_TIMER_OPTIONAL = new pjsua_sip_timer_use("PJSUA_SIP_TIMER_OPTIONAL", 1);
  private static final pjsua_sip_timer_use[] values = { PJSUA_SIP_TIMER_INACTIVE, PJSUA_SIP_TIMER_OPTIONAL };
  private final String swigName;
  private final int swigValue;

  private pjsua_sip_timer_use(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static pjsua_sip_timer_use swigToEnum(int swigValue) {
    for (int i = 0; i < values.length; i++)
      if (values[i].swigValue == swigValue)
        return values[i];
    throw new IllegalArgumentException("No enum " + pjsua_sip_timer_use.class + " with value " + swigValue);
  }
}
