package org.pritenia.demo.Domain;

/**
 * The conference-call reply: result and the caller ani.
 */
public class ConferenceCall {
    private String result   = null;      //결과 코드
    private String ani      = null;      //발신자 전화번호

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAni() {
        return ani;
    }

    public void setAni(String ani) {
        this.ani = ani;
    }
}
