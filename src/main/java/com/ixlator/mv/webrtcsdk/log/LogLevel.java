/*
 * Logging levels, from VERBOSE up to ASSERT, then NONE.
 */
package com.ixlator.mv.webrtcsdk.log;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, NONE
}
