package com.ixlator.mv.webrtcsdk.sip;

import com.ixlator.mv.webrtcsdk.sip.enums.Transport;

/**
 * A SIP account and the server it registers with.
 */
public class ACSipAccount {
    public static final String SIP = "sip";

    public int port;
    public String proxyAddress;
    public String domain;
    public String username;
    public String displayname;
    public String password;
    public String authName = "";
    public Transport transport = Transport.UDP;
}
