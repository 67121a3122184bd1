/*
 * Converts between a RemoteContact and its SIP text form: parseSipUri splits a string into display
 * name, scheme, user and domain, and parseSipContact builds the string back.
 */
package com.ixlator.mv.webrtcsdk.sip;

import com.ixlator.mv.webrtcsdk.session.RemoteContact;

/**
 * Reads and writes SIP name-addresses such as {@code "Name" <sip:user@domain>}.
 */
public class SIPUriParser {

    public static RemoteContact parseSipUri(String uri) {
        RemoteContact contact = new RemoteContact();
        // A null string yields a contact with every field null.
        if (uri == null) {
            return contact;
        }
        int lt = uri.indexOf('<');
        if (lt >= 0) {
            String name = uri.substring(0, lt).trim().replace("\"", "");
            if (!name.isEmpty()) {
                contact.setDisplayName(name);
            }
            int gt = uri.indexOf('>', lt);
            // A missing '>' takes the rest of the string. "Bob" <sip:100@pbx;transport=tcp> gives
            // display name Bob, then sip:100@pbx once the parameters after ';' are cut off.
            uri = uri.substring(lt + 1, gt < 0 ? uri.length() : gt);
        }
        int semi = uri.indexOf(';');
        if (semi >= 0) {
            uri = uri.substring(0, semi);
        }
        int colon = uri.indexOf(':');
        // A colon counts as the scheme separator only before any '@', so 100@pbx:5060 keeps its
        // port: user 100, domain pbx:5060.
        if (colon >= 0 && !uri.substring(0, colon).contains("@")) {
            contact.setScheme(uri.substring(0, colon));
            uri = uri.substring(colon + 1);
        }
        int at = uri.indexOf('@');
        if (at >= 0) {
            contact.setUserName(uri.substring(0, at));
            contact.setDomain(uri.substring(at + 1));
        } else {
            contact.setUserName(uri);
        }
        return contact;
    }

    public static String parseSipContact(RemoteContact contact) {
        // Without a scheme, "sip" is used. User 100, domain pbx and name Bob give "Bob"
        // <sip:100@pbx>; with no name the result is just sip:100@pbx.
        String uri = (contact.getScheme() == null ? ACSipAccount.SIP : contact.getScheme()) + ":" + contact.getUserName();
        if (contact.getDomain() != null && !contact.getDomain().isEmpty()) {
            uri += "@" + contact.getDomain();
        }
        if (contact.getDisplayName() == null || contact.getDisplayName().isEmpty()) {
            return uri;
        }
        return "\"" + contact.getDisplayName() + "\" <" + uri + ">";
    }
}
