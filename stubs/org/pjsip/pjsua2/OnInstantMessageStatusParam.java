// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class OnInstantMessageStatusParam {
  private final pjsip_status_code code;
  private final SWIGTYPE_p_void userData;

  OnInstantMessageStatusParam(pjsip_status_code code, SWIGTYPE_p_void userData) {
    this.code = code;
    this.userData = userData;
  }

  public pjsip_status_code getCode() {
    return code;
  }

  public SWIGTYPE_p_void getUserData() {
    return userData;
  }
}
