// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class SdpSession extends SwigStruct<String[]> {
  protected SdpSession(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  SdpSession(String init) {
    this(pjsua2JNI.alloc(new String[] { init }), true);
  }

  protected static long getCPtr(SdpSession obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public String getWholeSdp() {
    return struct()[0];
  }

  public void setWholeSdp(String value) {
    struct()[0] = value;
  }
}
