// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class OnInstantMessageParam {
  private final String fromUri;
  private final String msgBody;

  OnInstantMessageParam(String fromUri, String msgBody) {
    this.fromUri = fromUri;
    this.msgBody = msgBody;
  }

  public String getFromUri() {
    return fromUri;
  }

  public String getMsgBody() {
    return msgBody;
  }
}
