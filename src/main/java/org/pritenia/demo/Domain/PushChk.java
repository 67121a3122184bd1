package org.pritenia.demo.Domain;

/**
 * The push-read reply: result, telnum and the fcm_seq of the push read.
 */
public class PushChk {
    private String result   = null;      //결과 코드
    private String telnum   = null;      //단말번호 (발신번호)
    private String fcm_seq  = null;      //푸시 번호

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

    public String getFcm_seq() {
        return fcm_seq;
    }

    public void setFcm_seq(String fcm_seq) {
        this.fcm_seq = fcm_seq;
    }
}
