// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public final class pj_log_decoration extends SwigEnum {
  public final static pj_log_decoration PJ_LOG_HAS_NEWLINE = new pj_log_decoration("PJ_LOG_HAS_NEWLINE", 128);
  public final static pj_log_decoration PJ_LOG_HAS_CR = new pj_log_decoration("PJ_LOG_HAS_CR", 256);
  private static final pj_log_decoration[] values = { PJ_LOG_HAS_NEWLINE, PJ_LOG_HAS_CR };

  private pj_log_decoration(String swigName, int swigValue) {
    super(swigName, swigValue);
  }

  public static pj_log_decoration swigToEnum(int swigValue) {
    return swigToEnum(values, swigValue);
  }
}
