/*
 * Holds one SIP account and its server as plain mutable fields filled by setters. ACManager copies
 * every field into an ACSipAccount and uses username as both the user name and the auth name. port
 * is an int and stays 0 until set.
 */
package org.pritenia.demo.Structure;

/**
 * The SIP account the server hands out for a call, and the SIP server it belongs to.
 */
public class SipAccount {
    /**
     * Also used as the auth name at login.
     */
    private String username;
    private String password;
    private String displayName;
    private String domain;
    private String proxy;
    private int port;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
