/*
 * SIP transport protocols; ACSipAccount defaults to UDP.
 */
package com.ixlator.mv.webrtcsdk.sip.enums;

public enum Transport {
    UDP, TCP, TLS
}
