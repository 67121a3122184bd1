// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public final class pjsip_redirect_op {
  public final static pjsip_redirect_op PJSIP_REDIRECT_ACCEPT_REPLACE = new pjsip_redirect_op("PJSIP_REDIRECT_ACCEPT_REPLACE", 2);
  public final static pjsip_redirect_op PJSIP_REDIRECT_STOP = new pjsip_redirect_op("PJSIP_REDIRECT_STOP", 4);
  private static final pjsip_redirect_op[] values = { PJSIP_REDIRECT_ACCEPT_REPLACE, PJSIP_REDIRECT_STOP };
  private final String swigName;
  private final int swigValue;

  private pjsip_redirect_op(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static pjsip_redirect_op swigToEnum(int swigValue) {
    for (int i = 0; i < values.length; i++)
      if (values[i].swigValue == swigValue)
        return values[i];
    throw new IllegalArgumentException("No enum " + pjsip_redirect_op.class + " with value " + swigValue);
  }
}
