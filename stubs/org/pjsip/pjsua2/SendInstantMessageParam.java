// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class SendInstantMessageParam {
  String content = "";
  SWIGTYPE_p_void userData;

  public void setContent(String content) {
    this.content = content;
  }

  public void setUserData(SWIGTYPE_p_void userData) {
    this.userData = userData;
  }
}
