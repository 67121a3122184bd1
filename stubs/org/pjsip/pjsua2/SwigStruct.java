// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

/** What the binding's struct wrappers share: a handle into pjsua2JNI's heap, freed when owned. */
abstract class SwigStruct<T> {
  protected transient boolean swigCMemOwn;
  transient long swigCPtr;

  SwigStruct(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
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

  @SuppressWarnings("unchecked")
  T struct() {
    return (T) pjsua2JNI.at(swigCPtr);
  }
}
