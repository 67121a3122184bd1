// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class EpConfig {
  private final LogConfig logConfig = new LogConfig();
  private final UaConfig uaConfig = new UaConfig();

  public LogConfig getLogConfig() {
    return logConfig;
  }

  public UaConfig getUaConfig() {
    return uaConfig;
  }
}
