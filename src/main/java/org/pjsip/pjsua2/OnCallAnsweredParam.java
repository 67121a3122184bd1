/*
 * Wraps a native call-answered parameter record held by a raw pointer, and sends each getter and
 * setter to pjsua2JNI with that pointer and this object. The no-argument constructor allocates a
 * record this wrapper owns. delete frees an owned record once and zeroes the pointer, and finalize
 * calls delete.
 */
package org.pjsip.pjsua2;

public class OnCallAnsweredParam {
  /**
   * When true, delete frees the native record; it is cleared before freeing, so a repeated delete
   * frees nothing.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected OnCallAnsweredParam(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OnCallAnsweredParam obj) {
    // A null wrapper maps to pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pjsua2JNI.delete_OnCallAnsweredParam(swigCPtr);
      }
      // The pointer is zeroed even when not owned, so this wrapper no longer refers to the record.
      swigCPtr = 0;
    }
  }

  public void setOffer(SdpSession value) {
    pjsua2JNI.OnCallAnsweredParam_offer_set(swigCPtr, this, SdpSession.getCPtr(value), value);
  }

  public SdpSession getOffer() {
    long cPtr = pjsua2JNI.OnCallAnsweredParam_offer_get(swigCPtr, this);
    // The result is built with ownership false, so deleting it never frees the offer.
    return (cPtr == 0) ? null : new SdpSession(cPtr, false);
  }

  public void setStatusCode(pjsip_status_code value) {
    // value must be non-null, since its swigValue is read.
    pjsua2JNI.OnCallAnsweredParam_statusCode_set(swigCPtr, this, value.swigValue());
  }

  public pjsip_status_code getStatusCode() {
    return pjsip_status_code.swigToEnum(pjsua2JNI.OnCallAnsweredParam_statusCode_get(swigCPtr, this));
  }

  public void setOpt(CallSetting value) {
    pjsua2JNI.OnCallAnsweredParam_opt_set(swigCPtr, this, CallSetting.getCPtr(value), value);
  }

  public CallSetting getOpt() {
    long cPtr = pjsua2JNI.OnCallAnsweredParam_opt_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CallSetting(cPtr, false);
  }

  public void setRdata(SipRxData value) {
    pjsua2JNI.OnCallAnsweredParam_rdata_set(swigCPtr, this, SipRxData.getCPtr(value), value);
  }

  public SipRxData getRdata() {
    long cPtr = pjsua2JNI.OnCallAnsweredParam_rdata_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SipRxData(cPtr, false);
  }

  public OnCallAnsweredParam() {
    this(pjsua2JNI.new_OnCallAnsweredParam(), true);
  }

}
