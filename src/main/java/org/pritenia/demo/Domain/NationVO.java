/*
 * Holds six strings for one nation entry, all set at once by the only constructor and changeable
 * afterwards through setters. There is no no-argument constructor, so every instance needs all six
 * values, and any of them may be null.
 */
package org.pritenia.demo.Domain;

public class NationVO {
    /**
     * Fields are package-private, so code in org.pritenia.demo.Domain can read and write them
     * directly, bypassing the accessors.
     */
    String nation_code;
    String every_where;
    String every_where_intro;
    String icn;
    String icn_intro;
    String nation_lang;

    /**
     * Parameters follow the field declaration order; swapping two string arguments still compiles
     * but stores each value in the wrong field.
     */
    public NationVO(String nation_code, String every_where, String every_where_intro , String icn, String icn_intro, String nation_lang) {
        this.nation_code = nation_code;
        this.every_where = every_where;
        this.every_where_intro = every_where_intro;
        this.icn = icn;
        this.icn_intro = icn_intro;
        this.nation_lang = nation_lang;
    }

    public String getNation_code() { return nation_code; }

    public void setNation_code(String nation_code) { this.nation_code = nation_code; }

    public String getEvery_where() {
        return every_where;
    }

    public void setEvery_where(String every_where) {
        this.every_where = every_where;
    }

    public String getEvery_where_intro() {
        return every_where_intro;
    }

    public void setEvery_where_intro(String every_where_intro) {
        this.every_where_intro = every_where_intro;
    }

    public String getIcn() {
        return icn;
    }

    public void setIcn(String icn) {
        this.icn = icn;
    }

    public String getIcn_intro() {
        return icn_intro;
    }

    public void setIcn_intro(String icn_intro) {
        this.icn_intro = icn_intro;
    }

    public String getNation_lang() {
        return nation_lang;
    }

    public void setNation_lang(String nation_lang) {
        this.nation_lang = nation_lang;
    }
}
