package com.ixlator.mv.webrtcsdk.sip.pjsip;

import com.ixlator.mv.webrtcsdk.log.Log;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

/**
 * Writes pjsip's log to the SDK's log.
 */
public class MyLogWriter extends LogWriter {
    @Override
    public void write(LogEntry entry) {
        Log.d("pjsip", entry.getMsg());
    }
}
