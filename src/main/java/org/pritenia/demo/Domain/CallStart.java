package org.pritenia.demo.Domain;

/**
 * The call-start reply: result, telnum and the line credentials user_id and user_pw.
 */
public class CallStart {
    private String result   = null;      //결과 코드
    private String telnum   = null;      //단말번호 (발신번호)
    private String user_id  = null;      //회선 접속 정보
    private String user_pw  = null;      //회선 접속 비밀번호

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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_pw() {
        return user_pw;
    }

    public void setUser_pw(String user_pw) {
        this.user_pw = user_pw;
    }
}
