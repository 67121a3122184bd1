// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class CallSetting extends SwigStruct<long[]> {
  protected CallSetting(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  CallSetting() {
    this(pjsua2JNI.alloc(new long[] { 0 }), true);
  }

  protected static long getCPtr(CallSetting obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void setFlag(long value) {
    struct()[0] = value;
  }

  long getFlag() {
    return struct()[0];
  }
}
