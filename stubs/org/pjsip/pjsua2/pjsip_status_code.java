// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

/**
 * Holds only nine of the status codes pjsua2 defines, so swigToEnum throws
 * IllegalArgumentException for any other value, such as 408, which pjsua2 maps to a constant.
 */
public final class pjsip_status_code extends SwigEnum {
  public final static pjsip_status_code PJSIP_SC_TRYING = new pjsip_status_code("PJSIP_SC_TRYING", 100);
  public final static pjsip_status_code PJSIP_SC_RINGING = new pjsip_status_code("PJSIP_SC_RINGING", 180);
  public final static pjsip_status_code PJSIP_SC_OK = new pjsip_status_code("PJSIP_SC_OK", 200);
  public final static pjsip_status_code PJSIP_SC_MOVED_TEMPORARILY = new pjsip_status_code("PJSIP_SC_MOVED_TEMPORARILY", 302);
  public final static pjsip_status_code PJSIP_SC_FORBIDDEN = new pjsip_status_code("PJSIP_SC_FORBIDDEN", 403);
  public final static pjsip_status_code PJSIP_SC_NOT_FOUND = new pjsip_status_code("PJSIP_SC_NOT_FOUND", 404);
  public final static pjsip_status_code PJSIP_SC_GONE = new pjsip_status_code("PJSIP_SC_GONE", 410);
  public final static pjsip_status_code PJSIP_SC_BUSY_HERE = new pjsip_status_code("PJSIP_SC_BUSY_HERE", 486);
  public final static pjsip_status_code PJSIP_SC_DECLINE = new pjsip_status_code("PJSIP_SC_DECLINE", 603);
  private static final pjsip_status_code[] values = { PJSIP_SC_TRYING, PJSIP_SC_RINGING, PJSIP_SC_OK, PJSIP_SC_MOVED_TEMPORARILY, PJSIP_SC_FORBIDDEN, PJSIP_SC_NOT_FOUND, PJSIP_SC_GONE, PJSIP_SC_BUSY_HERE, PJSIP_SC_DECLINE };

  private pjsip_status_code(String swigName, int swigValue) {
    super(swigName, swigValue);
  }

  public static pjsip_status_code swigToEnum(int swigValue) {
    return swigToEnum(values, swigValue);
  }
}
