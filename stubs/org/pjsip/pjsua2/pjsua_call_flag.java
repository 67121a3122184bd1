// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public final class pjsua_call_flag extends SwigEnum {
  public final static pjsua_call_flag PJSUA_CALL_UNHOLD = new pjsua_call_flag("PJSUA_CALL_UNHOLD", 1);
  private static final pjsua_call_flag[] values = { PJSUA_CALL_UNHOLD };

  private pjsua_call_flag(String swigName, int swigValue) {
    super(swigName, swigValue);
  }

  public static pjsua_call_flag swigToEnum(int swigValue) {
    return swigToEnum(values, swigValue);
  }
}
