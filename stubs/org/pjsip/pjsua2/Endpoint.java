// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Endpoint {
  private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "pjsua-worker");
    t.setDaemon(true);
    return t;
  });
  private static volatile LogConfig logConfig;
  private int transports;

  static void post(Runnable job) {
    worker.execute(job);
  }

  static void log(int level, String msg) {
    LogConfig c = logConfig;
    if (c == null || c.writer == null || level > c.level) {
      return;
    }
    long d = c.decor;
    String end = ((d & pj_log_decoration.PJ_LOG_HAS_CR.swigValue()) != 0 ? "\r" : "")
        + ((d & pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()) != 0 ? "\n" : "");
    c.writer.write(new LogEntry(level, msg + end, Thread.currentThread().getName()));
  }

  /**
   * Empty in this stub; pjsua2 creates the library here, before libInit.
   */
  public void libCreate() throws Exception {
  }

  public void libInit(EpConfig cfg) throws Exception {
    logConfig = cfg.getLogConfig();
    log(4, "pjsua initialized, User-Agent: " + cfg.getUaConfig().userAgent);
  }

  /**
   * This stub opens no socket and ignores the type, unlike pjsua2, which binds a transport.
   */
  public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
    log(4, type + " transport " + transports + " created on port " + cfg.port);
    return transports++;
  }

  public void libStart() throws Exception {
    log(4, "pjsua started");
  }

  public void delete() {
    logConfig = null;
  }

  public void handleIpChange(IpChangeParam prm) throws Exception {
    log(4, "IP change: re-registering accounts");
    for (Account acc : Account.live) {
      if (acc.regActive) {
        post(() -> acc.register(true));
      }
    }
  }
}
