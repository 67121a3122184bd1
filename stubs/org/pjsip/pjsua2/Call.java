// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static org.pjsip.pjsua2.pjsip_inv_state.*;
import static org.pjsip.pjsua2.pjsip_status_code.*;

public class Call {
  private static final Map<Integer, Call> calls = new ConcurrentHashMap<>();
  private static final int MAX_CALLS = 4;
  private final Account account;
  private final Leg leg;

  /** The call itself, shared by every Call object bound to its id. */
  private static final class Leg {
    volatile int id = -1;
    volatile String remoteUri = "", callId = "", lastReason = "";
    volatile pjsip_inv_state state = PJSIP_INV_STATE_NULL;
    volatile pjsip_status_code lastCode;
    volatile long connectedAt, endedAt;
    final long sessionId = System.currentTimeMillis();
    int cseq, sdpVersion;
    boolean held;
  }

  public Call(Account acc) {
    this(acc, -1);
  }

  public Call(Account acc, int callId) {
    account = acc;
    Call bound = callId < 0 ? null : calls.get(callId);
    leg = bound != null ? bound.leg : new Leg();
    if (callId >= 0) {
      leg.id = callId;
      calls.put(callId, this);
    }
  }

  public static Call lookup(int callId) {
    return calls.get(callId);
  }

  public int getId() {
    return leg.id;
  }

  /**
   * This stub only unbinds this object from its id, whereas pjsua2 also hangs up a call that is
   * still active.
   */
  public void delete() {
    calls.remove(leg.id, this);
  }

  public CallInfo getInfo() throws Exception {
    if (leg.id < 0) {
      throw new Exception("Invalid call id (PJ_EINVAL)");
    }
    long end = leg.endedAt != 0 ? leg.endedAt : System.currentTimeMillis();
    long sec = leg.connectedAt == 0 ? 0 : (end - leg.connectedAt) / 1000;
    return new CallInfo(leg.id, leg.remoteUri, leg.callId, leg.state, leg.lastCode, leg.lastReason, sec);
  }

  public void makeCall(String dst_uri, CallOpParam prm) throws Exception {
    synchronized (calls) {
      int id = 0;
      while (calls.containsKey(id)) {
        id++;
      }
      if (id >= MAX_CALLS) {
        throw new Exception("Too many objects of the specified type (PJ_ETOOMANY)");
      }
      leg.id = id;
      calls.put(id, this);
    }
    leg.remoteUri = dst_uri;
    leg.callId = UUID.randomUUID().toString();
    FarEnd.dialled(dst_uri, this);
    Endpoint.post(() -> {
      String offer = offer();
      state(PJSIP_INV_STATE_CALLING, PJSIP_SC_TRYING);
      state(PJSIP_INV_STATE_EARLY, PJSIP_SC_RINGING);
      if (FarEnd.answer) {
        answered(offer);
        state(PJSIP_INV_STATE_CONFIRMED, PJSIP_SC_OK);
      }
    });
  }

  public void answer(CallOpParam prm) throws Exception {
    pjsip_status_code code = prm.statusCode;
    Endpoint.post(() -> {
      if (code.swigValue() < 200) {
        state(PJSIP_INV_STATE_EARLY, code);
      } else if (code == PJSIP_SC_OK) {
        // The remote SDP given to onCallSdpCreated is empty in this stub, whereas pjsua2 passes
        // the offer it received.
        sdpCreated("");
        state(PJSIP_INV_STATE_CONFIRMED, code);
      } else {
        end(code);
      }
    });
  }

  public void hangup(CallOpParam prm) throws Exception {
    pjsip_status_code code = prm.statusCode != null ? prm.statusCode : PJSIP_SC_OK;
    Endpoint.post(() -> end(code));
  }

  public void setHold(CallOpParam prm) throws Exception {
    confirmed();
    Endpoint.post(() -> {
      leg.held = true;
      reoffer();
    });
  }

  /**
   * Of the call flags only PJSUA_CALL_UNHOLD takes effect in this stub; pjsua2 acts on its other
   * flags too.
   */
  public void reinvite(CallOpParam prm) throws Exception {
    confirmed();
    long flags = prm.getOpt().getFlag();
    Endpoint.post(() -> {
      if ((flags & pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue()) != 0) {
        leg.held = false;
      }
      reoffer();
    });
  }

  /**
   * Only INFO reaches the far end in this stub and other methods are only logged, whereas pjsua2
   * sends any method inside the call's dialog.
   */
  public void sendRequest(CallSendRequestParam prm) throws Exception {
    Endpoint.post(() -> {
      Endpoint.log(5, prm.method + " sent in call " + leg.id);
      if (prm.method.equals("INFO")) {
        FarEnd.info(prm.txOption.msgBody);
      }
    });
  }

  /**
   * This stub reports 100 then 200 without sending anything, whereas pjsua2 sends a REFER and
   * reports whatever NOTIFYs the transferee returns.
   */
  public void xfer(String dest, CallOpParam prm) throws Exception {
    refer(dest);
  }

  /**
   * This stub refers to the other call's remote URI with no Replaces parameter, whereas pjsua2
   * puts that call's dialog in a Replaces parameter of Refer-To.
   */
  public void xferReplaces(Call dest_call, CallOpParam prm) throws Exception {
    refer(dest_call.leg.remoteUri);
  }

  /** The far end accepts the REFER and NOTIFYs its progress, then its success. */
  private void refer(String dest) {
    Endpoint.post(() -> {
      Endpoint.log(4, "REFER to " + dest + " in call " + leg.id);
      for (pjsip_status_code code : new pjsip_status_code[] { PJSIP_SC_TRYING, PJSIP_SC_OK }) {
        if (live()) {
          target().onCallTransferStatus(new OnCallTransferStatusParam(code));
        }
      }
    });
  }

  private void confirmed() throws Exception {
    if (leg.state != PJSIP_INV_STATE_CONFIRMED) {
      throw new Exception("Invalid operation for the current INVITE session state (PJSIP_ESESSIONSTATE)");
    }
  }

  private boolean live() {
    return leg.state != PJSIP_INV_STATE_NULL && leg.state != PJSIP_INV_STATE_DISCONNECTED;
  }

  private Call target() {
    Call bound = calls.get(leg.id);
    return bound != null && bound.leg == leg ? bound : this;
  }

  /** Runs on the worker: pjsip builds its SDP, the application may replace it. */
  private String sdpCreated(String remote) {
    SdpSession sdp = new SdpSession("v=0\r\no=- " + leg.sessionId + " " + ++leg.sdpVersion + " IN IP4 127.0.0.1\r\n"
        + "s=pjmedia\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio 4000 RTP/AVP 0\r\na=rtpmap:0 PCMU/8000\r\n"
        + (leg.held ? "a=sendonly\r\n" : "a=sendrecv\r\n"));
    SdpSession rem = new SdpSession(remote);
    target().onCallSdpCreated(new OnCallSdpCreatedParam(sdp, rem));
    String whole = sdp.getWholeSdp();
    sdp.delete();
    rem.delete();
    return whole;
  }

  private String offer() {
    leg.cseq++;
    String offer = sdpCreated("");
    FarEnd.offered(offer);
    return offer;
  }

  private void reoffer() {
    if (leg.state == PJSIP_INV_STATE_CONFIRMED) {
      answered(offer());
    }
  }

  /** Runs on the worker: the far end's 200 OK carrying its answer to the offer. */
  private void answered(String offer) {
    String answer = FarEnd.answer(offer);
    SdpSession sdp = new SdpSession(answer);
    SipRxData rdata = new SipRxData(response(PJSIP_SC_OK, answer, "From: <" + account.idUri() + ">",
        "To: <" + leg.remoteUri + ">;tag=" + leg.sessionId, "Call-ID: " + leg.callId, "CSeq: " + leg.cseq + " INVITE",
        "Contact: <" + leg.remoteUri + ">"));
    OnCallAnsweredParam prm = new OnCallAnsweredParam();
    prm.setOffer(sdp);
    prm.setStatusCode(PJSIP_SC_OK);
    prm.setRdata(rdata);
    sdp.delete();
    rdata.delete();
    target().onCallAnswered(prm);
    prm.delete();
    target().onCallMediaState(new OnCallMediaStateParam());
  }

  /** Runs on the worker: the call ends with this status (a BYE from the far end ends it with 200). */
  void end(pjsip_status_code code) {
    if (live()) {
      Call t = target();
      state(PJSIP_INV_STATE_DISCONNECTED, code);
      calls.remove(leg.id, t);
    }
  }

  private void state(pjsip_inv_state state, pjsip_status_code code) {
    leg.lastCode = code;
    leg.lastReason = reason(code);
    if (state == PJSIP_INV_STATE_CONFIRMED) {
      leg.connectedAt = System.currentTimeMillis();
    } else if (state == PJSIP_INV_STATE_DISCONNECTED) {
      leg.endedAt = System.currentTimeMillis();
    }
    leg.state = state;
    Endpoint.log(4, "Call " + leg.id + " state changed to " + state + " (" + code.swigValue() + " " + leg.lastReason + ")");
    target().onCallState(new OnCallStateParam());
  }

  static String reason(pjsip_status_code code) {
    if (code == PJSIP_SC_OK) {
      return "OK";
    }
    StringBuilder r = new StringBuilder();
    for (String word : code.toString().substring("PJSIP_SC_".length()).split("_")) {
      r.append(r.length() == 0 ? "" : " ").append(word.charAt(0)).append(word.substring(1).toLowerCase());
    }
    return r.toString();
  }

  /** A SIP response as it arrives from the far end: status line, headers, a blank line, then the body. */
  static String response(pjsip_status_code code, String sdp, String... headers) {
    StringBuilder m = new StringBuilder("SIP/2.0 " + code.swigValue() + " " + reason(code) + "\r\n");
    m.append("Via: SIP/2.0/UDP 127.0.0.1:5060;rport;branch=z9hG4bK").append(UUID.randomUUID()).append("\r\n");
    for (String h : headers) {
      m.append(h).append("\r\n");
    }
    String body = sdp == null ? "" : sdp;
    if (sdp != null) {
      m.append("Content-Type: application/sdp\r\n");
    }
    m.append("Content-Length: ").append(body.getBytes(java.nio.charset.StandardCharsets.UTF_8).length).append("\r\n\r\n");
    return m.append(body).toString();
  }

  public void onCallState(OnCallStateParam prm) {
  }

  public void onCallMediaState(OnCallMediaStateParam prm) {
  }

  public void onCallSdpCreated(OnCallSdpCreatedParam prm) {
  }

  public void onCallRxOffer(OnCallRxOfferParam prm) {
  }

  public void onCallTxOffer(OnCallTxOfferParam prm) {
  }

  public void onCallAnswered(OnCallAnsweredParam prm) {
  }

  public void onCallTransferRequest(OnCallTransferRequestParam prm) {
  }

  public void onCallTransferStatus(OnCallTransferStatusParam prm) {
  }

  public void onCallReplaceRequest(OnCallReplaceRequestParam prm) {
  }

  public void onCallReplaced(OnCallReplacedParam prm) {
  }

  public pjsip_redirect_op onCallRedirected(OnCallRedirectedParam prm) {
    return pjsip_redirect_op.PJSIP_REDIRECT_STOP;
  }
}
