// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class OnCallSdpCreatedParam {
  private final SdpSession sdp;
  private final SdpSession remSdp;

  OnCallSdpCreatedParam(SdpSession sdp, SdpSession remSdp) {
    this.sdp = sdp;
    this.remSdp = remSdp;
  }

  public SdpSession getSdp() {
    return sdp;
  }

  public SdpSession getRemSdp() {
    return remSdp;
  }
}
