// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

/** The far end every SIP request reaches: registrar and callee. It records what reached it. */
public final class FarEnd {
  /**
   * pjsua2 has no class like this one: there the registrar and callee are remote SIP parties,
   * while here they are static fields in the same process.
   */
  public static volatile boolean answer = true;
  public static volatile boolean registrationOk = true;
  private static String dialled, offer, answerSdp;
  private static final StringBuilder dtmf = new StringBuilder();
  private static final List<String> messages = new ArrayList<>();
  private static Call active;
  private static int version;

  private FarEnd() {
  }

  public static synchronized String lastDialled() {
    return dialled;
  }

  public static synchronized String lastOffer() {
    return offer;
  }

  public static synchronized String lastAnswer() {
    return answerSdp;
  }

  public static synchronized String dtmf() {
    return dtmf.toString();
  }

  public static synchronized List<String> messages() {
    return new ArrayList<>(messages);
  }

  public static void hangUp() {
    Call call;
    synchronized (FarEnd.class) {
      call = active;
    }
    if (call != null) {
      Endpoint.post(() -> call.end(pjsip_status_code.PJSIP_SC_OK));
    }
  }

  public static synchronized void reset() {
    dialled = offer = answerSdp = null;
    dtmf.setLength(0);
    messages.clear();
    active = null;
    answer = true;
    registrationOk = true;
  }

  static synchronized void dialled(String uri, Call call) {
    dialled = uri;
    active = call;
  }

  static synchronized void offered(String sdp) {
    offer = sdp;
  }

  /** The answer to an offer: the same media lines, each in the answering direction, on 127.0.0.1. */
  static synchronized String answer(String sdp) {
    StringBuilder a = new StringBuilder();
    for (String line : sdp.split("\r?\n")) {
      if (line.startsWith("o=")) {
        line = "o=- 1 " + ++version + " IN IP4 127.0.0.1";
      } else if (line.startsWith("c=")) {
        line = "c=IN IP4 127.0.0.1";
      } else if (line.equals("a=sendonly")) {
        line = "a=recvonly";
      } else if (line.equals("a=recvonly")) {
        line = "a=sendonly";
      } else if (line.equals("a=setup:actpass")) {
        line = "a=setup:active";
      }
      a.append(line).append("\r\n");
    }
    return answerSdp = a.toString();
  }

  static synchronized void info(String body) {
    for (String line : body.split("\r?\n")) {
      if (line.startsWith("Signal=")) {
        dtmf.append(line.substring("Signal=".length()).trim());
      }
    }
  }

  static synchronized void message(String body) {
    messages.add(body);
  }
}
