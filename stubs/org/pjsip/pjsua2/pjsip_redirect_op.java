// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public final class pjsip_redirect_op extends SwigEnum {
  public final static pjsip_redirect_op PJSIP_REDIRECT_ACCEPT_REPLACE = new pjsip_redirect_op("PJSIP_REDIRECT_ACCEPT_REPLACE", 2);
  public final static pjsip_redirect_op PJSIP_REDIRECT_STOP = new pjsip_redirect_op("PJSIP_REDIRECT_STOP", 4);
  private static final pjsip_redirect_op[] values = { PJSIP_REDIRECT_ACCEPT_REPLACE, PJSIP_REDIRECT_STOP };

  private pjsip_redirect_op(String swigName, int swigValue) {
    super(swigName, swigValue);
  }

  public static pjsip_redirect_op swigToEnum(int swigValue) {
    return swigToEnum(values, swigValue);
  }
}
