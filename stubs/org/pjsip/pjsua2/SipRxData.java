// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class SipRxData {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected SipRxData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  SipRxData(String init) {
    this(pjsua2JNI.alloc(new String[] { init }), true);
  }

  protected static long getCPtr(SipRxData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      pjsua2JNI.free(swigCPtr);
    }
    swigCPtr = 0;
  }

  private String[] struct() {
    return (String[]) pjsua2JNI.at(swigCPtr);
  }

  public String getWholeMsg() {
    return struct()[0];
  }
}
