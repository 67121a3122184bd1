/*
 * Gathers the values of a renew exchange in fourteen nullable strings, each with a plain getter
 * and setter and no checks. Every field starts null, so a getter returns null until its setter has
 * run, and setters store whatever is passed, null included. Nothing in the class ties fields to
 * one another, so callers decide which fields to fill for a request and which to read from a
 * result.
 */
package org.pritenia.demo.Domain;

public class Renew {
    private String telnum     = null;      //단말번호 (발신번호)
    /**
     * os_type, token, os_ver and model_type carry no comment on their values, and the code keeps
     * them as free-form strings.
     */
    private String os_type    = null;
    private String token      = null;
    private String app_ver    = null;      //APP 버전
    private String os_ver     = null;
    private String model_type = null;
    private String ip_addr    = null;      //IP Address
    /**
     * result is a string rather than a boolean, so callers compare its text instead of testing it
     * directly.
     */
    private String result     = null;      //결과 (1:Y(성공)/0:N(실패))
    private String popup_url  = null;      //강제 업데이트 Popup URL
    private String access_no  = null;        //Access No.

    /**
     * lang_type, corp_type, agency_code and svr_no come after a blank line but belong to the same
     * object and are handled exactly like the fields above.
     */
    private String lang_type  = null;
    private String corp_type  = null;     //서비스업체 구분코드
    private String agency_code= null;            //대리점코드
    private String svr_no     = null;               //본사 Center 서버번호

    /**
     * The accessors for the later fields are declared first; declaration order in the file has no
     * effect on behaviour.
     */
    public String getSvr_no() {
        return svr_no;
    }

    public void setSvr_no(String svr_no) {
        this.svr_no = svr_no;
    }

    public String getAgency_code() {
        return agency_code;
    }

    public void setAgency_code(String agency_code) {
        this.agency_code = agency_code;
    }

    public String getCorp_type() {
        return corp_type;
    }

    public void setCorp_type(String corp_type) {
        this.corp_type = corp_type;
    }

    public String getOs_ver() {
        return os_ver;
    }

    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    public String getPopup_url() {
        return popup_url;
    }

    public void setPopup_url(String popup_url) {
        this.popup_url = popup_url;
    }

    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getModel_type() {
        return model_type;
    }

    public void setModel_type(String model_type) {
        this.model_type = model_type;
    }

    public String getIp_addr() {
        return ip_addr;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAccess_no() {
        return access_no;
    }

    public void setAccess_no(String access_no) {
        this.access_no = access_no;
    }

    public String getLang_type() {
        return lang_type;
    }

    public void setLang_type(String lang_type) {
        this.lang_type = lang_type;
    }
}
