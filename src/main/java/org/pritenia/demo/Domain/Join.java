/*
 * Carries the values of a join request and its outcome as seven nullable strings, each with a
 * plain getter and setter that store what they are given without checks. All fields start null, so
 * a value that is never set reads back as null.
 */
package org.pritenia.demo.Domain;

public class Join {
    private String telnum   = null;      //단말번호 (발신번호)
    private String device_id= null;      //단말화면번호
    private String lang_type= null;      //회원 개설 시 선택한 언어 구분자
    private String app_ver  = null;      //APP 버전
    /**
     * The comment names only the letters A and I, but the setter accepts any string, null
     * included.
     */
    private String os_type  = null;      //os type (A : Android / I : IOS)
    private String auth_no  = null;      //인증번호
    /**
     * Kept as a string rather than a boolean, so callers compare its text.
     */
    private String result   = null;      //결과 (1:Y(성공)/0:N(실패))

    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getLang_type() {
        return lang_type;
    }

    public void setLang_type(String lang_type) {
        this.lang_type = lang_type;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getAuth_no() {
        return auth_no;
    }

    public void setAuth_no(String auth_no) {
        this.auth_no = auth_no;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
