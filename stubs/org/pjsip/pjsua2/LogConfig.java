// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

public class LogConfig {
  LogWriter writer;
  long level = 5;
  long consoleLevel = 4;
  long decor = pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue() | pj_log_decoration.PJ_LOG_HAS_CR.swigValue();

  public void setWriter(LogWriter writer) {
    this.writer = writer;
  }

  public long getDecor() {
    return decor;
  }

  public void setDecor(long decor) {
    this.decor = decor;
  }

  public void setLevel(long level) {
    this.level = level;
  }

  public void setConsoleLevel(long consoleLevel) {
    this.consoleLevel = consoleLevel;
  }
}
