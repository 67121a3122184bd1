// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class CallSetting {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected CallSetting(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  CallSetting() {
    this(pjsua2JNI.alloc(new long[] { 0 }), true);
  }

  protected static long getCPtr(CallSetting obj) {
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

  private long[] struct() {
    return (long[]) pjsua2JNI.at(swigCPtr);
  }

  public void setFlag(long value) {
    struct()[0] = value;
  }

  long getFlag() {
    return struct()[0];
  }
}
