/*
 * Holds the fields of an access-number lookup as nullable strings plus one JSONArray, each with a
 * plain getter and setter that do no checks. Every field starts as null, so a getter returns null
 * until its setter has run, and each setter stores exactly the reference it is given, null
 * included.
 */
package org.pritenia.demo.Domain;

import org.json.JSONArray;

public class AccessNo{
    private String telnum     = null;       //단말번호 (발신번호)
    private String result     = null;       //결과 (1:Y(성공)/0:N(실패))
    /**
     * Kept as an org.json JSONArray rather than a Java list; getInfo returns the same array object
     * it stored, so changes made through that reference show up here too.
     */
    private JSONArray info    = null;

    private String access_no  = null;     //Access 번호
    private String lang_type  = null;
    private String corp_type  = null;     //서비스업체 구분코드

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

    public String getCorp_type() {
        return corp_type;
    }

    public void setCorp_type(String corp_type) {
        this.corp_type = corp_type;
    }

    //단말번호 (발신번호)
    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    //결과 (1:Y(성공)/0:N(실패))
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public JSONArray getInfo() {
        return info;
    }

    public void setInfo(JSONArray info) {
        this.info = info;
    }
}
