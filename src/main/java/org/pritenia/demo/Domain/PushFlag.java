package org.pritenia.demo.Domain;

/**
 * The push opt-in reply: result and telnum.
 */
public class PushFlag {
    private String result   = null;      //결과 코드
    private String telnum   = null;      //단말번호 (발신번호)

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
}
