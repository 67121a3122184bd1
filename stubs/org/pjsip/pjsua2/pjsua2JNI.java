// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** The "native heap": structs are Java arrays kept under a long handle. */
public class pjsua2JNI {
  /**
   * In pjsua2 these methods are native and a handle points into C memory; here each handle is only
   * a key into this map, so at() gives null for a freed or never-allocated handle.
   */
  private static final Map<Long, Object> heap = new ConcurrentHashMap<>();
  private static final AtomicLong next = new AtomicLong(0x1000);

  static long alloc(Object struct) {
    long p = next.addAndGet(8);
    heap.put(p, struct);
    return p;
  }

  static Object at(long p) {
    return heap.get(p);
  }

  static void free(long p) {
    heap.remove(p);
  }

  private static long[] ocap(long p) {
    return (long[]) at(p);
  }

  private static void copy(long from, long to) {
    Object src = at(from);
    System.arraycopy(src, 0, at(to), 0, java.lang.reflect.Array.getLength(src));
  }

  public static long new_OnCallAnsweredParam() {
    return alloc(new long[] { alloc(new String[] { "" }), 0, alloc(new long[] { 0 }), alloc(new String[] { "" }) });
  }

  public static void delete_OnCallAnsweredParam(long p) {
    long[] s = ocap(p);
    free(s[0]);
    free(s[2]);
    free(s[3]);
    free(p);
  }

  public static void OnCallAnsweredParam_offer_set(long p, OnCallAnsweredParam self, long value, SdpSession v) {
    copy(value, ocap(p)[0]);
  }

  public static long OnCallAnsweredParam_offer_get(long p, OnCallAnsweredParam self) {
    return ocap(p)[0];
  }

  public static void OnCallAnsweredParam_statusCode_set(long p, OnCallAnsweredParam self, int value) {
    ocap(p)[1] = value;
  }

  public static int OnCallAnsweredParam_statusCode_get(long p, OnCallAnsweredParam self) {
    return (int) ocap(p)[1];
  }

  public static void OnCallAnsweredParam_opt_set(long p, OnCallAnsweredParam self, long value, CallSetting v) {
    copy(value, ocap(p)[2]);
  }

  public static long OnCallAnsweredParam_opt_get(long p, OnCallAnsweredParam self) {
    return ocap(p)[2];
  }

  public static void OnCallAnsweredParam_rdata_set(long p, OnCallAnsweredParam self, long value, SipRxData v) {
    copy(value, ocap(p)[3]);
  }

  public static long OnCallAnsweredParam_rdata_get(long p, OnCallAnsweredParam self) {
    return ocap(p)[3];
  }
}
