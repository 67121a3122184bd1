/*
 * Holds a server-number lookup result: the outcome, the calling number, and IP and port pairs for
 * three sockets, all as nullable strings with plain accessors. Ports are strings, so a caller that
 * needs a number must parse them, and a port that was never set comes back as null. Each value is
 * set and read separately, and nothing keeps an IP consistent with its port.
 */
package org.pritenia.demo.Domain;

public class SvrNo {

    private String result  = null;	   //(1:성공 / 0:실패)
    private String telnum  = null;	   //발신번호
    /**
     * The s_, t_ and w_ prefixes pair each IP with the port that follows it.
     */
    private String s_ip    = null;	   //음성 Socket IP Address
    private String s_port  = null;	   //음성 Socket 포트번호
    private String t_ip    = null;	   //번역 Socket IP Address
    private String t_port  = null;	   //번역 Socket 포트번호
    private String w_ip    = null;	   //문자 Socket IP Address
    private String w_port  = null;	   //문자 Socket 포트번호

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public String getS_ip() {
        return s_ip;
    }

    public void setS_ip(String s_ip) {
        this.s_ip = s_ip;
    }

    public String getS_port() {
        return s_port;
    }

    public void setS_port(String s_port) {
        this.s_port = s_port;
    }

    public String getT_ip() {
        return t_ip;
    }

    public void setT_ip(String t_ip) {
        this.t_ip = t_ip;
    }

    public String getT_port() {
        return t_port;
    }

    public void setT_port(String t_port) {
        this.t_port = t_port;
    }

    public String getW_ip() {
        return w_ip;
    }

    public void setW_ip(String w_ip) {
        this.w_ip = w_ip;
    }

    public String getW_port() {
        return w_port;
    }

    public void setW_port(String w_port) {
        this.w_port = w_port;
    }
}
