// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public final class pjsua_call_flag {
  public final static pjsua_call_flag PJSUA_CALL_UNHOLD = new pjsua_call_flag("PJSUA_CALL_UNHOLD", 1);
  private static final pjsua_call_flag[] values = { PJSUA_CALL_UNHOLD };
  private final String swigName;
  private final int swigValue;

  private pjsua_call_flag(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static pjsua_call_flag swigToEnum(int swigValue) {
    for (int i = 0; i < values.length; i++)
      if (values[i].swigValue == swigValue)
        return values[i];
    throw new IllegalArgumentException("No enum " + pjsua_call_flag.class + " with value " + swigValue);
  }
}
