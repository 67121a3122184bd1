// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

/**
 * Omits PJSIP_TRANSPORT_UNSPECIFIED (0) and other pjsua2 transport types, so swigToEnum(0) throws
 * here rather than returning a constant.
 */
public final class pjsip_transport_type_e extends SwigEnum {
  public final static pjsip_transport_type_e PJSIP_TRANSPORT_UDP = new pjsip_transport_type_e("PJSIP_TRANSPORT_UDP", 1);
  public final static pjsip_transport_type_e PJSIP_TRANSPORT_TCP = new pjsip_transport_type_e("PJSIP_TRANSPORT_TCP", 2);
  public final static pjsip_transport_type_e PJSIP_TRANSPORT_TLS = new pjsip_transport_type_e("PJSIP_TRANSPORT_TLS", 3);
  public final static pjsip_transport_type_e PJSIP_TRANSPORT_UDP6 = new pjsip_transport_type_e("PJSIP_TRANSPORT_UDP6", 129);
  public final static pjsip_transport_type_e PJSIP_TRANSPORT_TCP6 = new pjsip_transport_type_e("PJSIP_TRANSPORT_TCP6", 130);
  public final static pjsip_transport_type_e PJSIP_TRANSPORT_TLS6 = new pjsip_transport_type_e("PJSIP_TRANSPORT_TLS6", 131);
  private static final pjsip_transport_type_e[] values = { PJSIP_TRANSPORT_UDP, PJSIP_TRANSPORT_TCP, PJSIP_TRANSPORT_TLS, PJSIP_TRANSPORT_UDP6, PJSIP_TRANSPORT_TCP6, PJSIP_TRANSPORT_TLS6 };

  private pjsip_transport_type_e(String swigName, int swigValue) {
    super(swigName, swigValue);
  }

  public static pjsip_transport_type_e swigToEnum(int swigValue) {
    return swigToEnum(values, swigValue);
  }
}
