/*
 * A SIP party's scheme, user name, domain and display name, held as plain mutable fields;
 * SIPUriParser.parseSipUri fills them in from a name-address.
 */
package com.ixlator.mv.webrtcsdk.session;

import com.ixlator.mv.webrtcsdk.sip.SIPUriParser;

public class RemoteContact {
    private String scheme;
    private String userName;
    private String domain;
    private String displayName;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        // Renders through SIPUriParser.parseSipContact: display name Bob, user 100 and domain pbx
        // print as "Bob" <sip:100@pbx>.
        return SIPUriParser.parseSipContact(this);
    }
}
