package org.pritenia.demo.Domain;

/**
 * The auth-number reply: result, telnum and the auth_no the server issued.
 */
public class AuthChk {
    private String result   = null;      //결과 코드
    private String telnum   = null;      //단말번호 (발신번호)
    private String auth_no  = null;      //인증번호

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

    public String getAuth_no() {
        return auth_no;
    }

    public void setAuth_no(String auth_no) {
        this.auth_no = auth_no;
    }
}
