/*
 * Describes one selectable entry in a language or nation list and marks it as in use when it
 * matches the value saved in preferences. The two longer constructors build a PreferencesLib from
 * the given Context and compare against it immediately. The one-argument constructor sets only
 * lang and leaves pref null.
 */
package org.pritenia.demo.Domain;

import android.content.Context;

import org.pritenia.demo.Lib.PreferencesLib;

//언어, 국가선택 VO
public class SelectLanguage {
    private String lang;
    private String name;
    /**
     * No constructor sets this, so it stays 0 until setChk is called.
     */
    private int chk;
    private boolean Use_flag;   //사용여부 확인
    PreferencesLib pref = null; //환경설정

    public SelectLanguage(String lang) { this.lang = lang; }
    //언어
    public SelectLanguage(String lang, String name, boolean Use_flag, Context context) {
        pref = new PreferencesLib(context);
        this.lang = lang;
        this.name = name;
        this.Use_flag = Use_flag;

        // The stored value can only switch the flag on: a caller that passes true keeps true even
        // without a match. name must be non-null, or equals throws.
        if(name.equals(pref.getCheckLangPre())) { this.Use_flag = true; }
    }
    //국가 코드
    public SelectLanguage(String lang, boolean Use_flag, Context context) {
        pref = new PreferencesLib(context);
        this.lang = lang;
        this.Use_flag = Use_flag;

        // Matches on lang rather than name, against the stored nation value; lang must be non-null
        // here.
        if(lang.equals(pref.getCheckNationPre())) { this.Use_flag = true; }
    }
    public String getLang() { return lang; }
    public void setLang(String lang) { this.lang = lang; }
    public int getChk() { return chk; }
    public void setChk(int chk) {  this.chk = chk; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isUse_flag() { return Use_flag; }
    public void setUse_flag(boolean use_flag) { Use_flag = use_flag; }
}
