// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public final class pj_log_decoration {
  public final static pj_log_decoration PJ_LOG_HAS_NEWLINE = new pj_log_decoration("PJ_LOG_HAS_NEWLINE", 128);
  public final static pj_log_decoration PJ_LOG_HAS_CR = new pj_log_decoration("PJ_LOG_HAS_CR", 256);
  private static final pj_log_decoration[] values = { PJ_LOG_HAS_NEWLINE, PJ_LOG_HAS_CR };
  private final String swigName;
  private final int swigValue;

  private pj_log_decoration(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static pj_log_decoration swigToEnum(int swigValue) {
    for (int i = 0; i < values.length; i++)
      if (values[i].swigValue == swigValue)
        return values[i];
    throw new IllegalArgumentException("No enum " + pj_log_decoration.class + " with value " + swigValue);
  }
}
