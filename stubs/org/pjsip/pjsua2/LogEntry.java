// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class LogEntry {
  private final int level;
  private final String msg;
  private final String threadName;

  LogEntry(int level, String msg, String threadName) {
    this.level = level;
    this.msg = msg;
    this.threadName = threadName;
  }

  public int getLevel() {
    return level;
  }

  public String getMsg() {
    return msg;
  }

  public String getThreadName() {
    return threadName;
  }
}
