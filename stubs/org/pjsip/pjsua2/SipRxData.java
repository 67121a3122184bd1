// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class SipRxData extends SwigStruct<String[]> {
  protected SipRxData(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  SipRxData(String init) {
    this(pjsua2JNI.alloc(new String[] { init }), true);
  }

  protected static long getCPtr(SipRxData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public String getWholeMsg() {
    return struct()[0];
  }
}
