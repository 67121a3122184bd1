/*
 * Represents one push message. Its fields are filled from an incoming payload, stored, and read
 * back to build a notification or a dialog intent. All eight fields default to the empty string,
 * so a Push built with the no-argument constructor returns "" rather than null for every field
 * never set. Setters store whatever they receive, null included.
 */
package org.pritenia.demo.Domain;

public class Push {
    private String fcm_seq           = "";
    private String data_title        = "";
    private String data_msg          = "";
    private String data_click_action = "";
    private String data_img_src      = "";
    private String data_url_src      = "";
    private String data_del_date     = "";
    private String reg_date          = "";

    /**
     * Leaves every field at ""; FireBaseMessagingService creates a Push this way, fills it field
     * by field, and never sets reg_date.
     */
    public Push() { }
    /**
     * Takes the values in declaration order, ending with reg_date; unlike the no-argument
     * constructor, it stores any null argument as null.
     */
    public Push(String fcm_seq, String data_title, String data_msg, String data_click_action, String data_img_src, String data_url_src, String data_del_date, String reg_date) {
        this.fcm_seq           = fcm_seq;
        this.data_title        = data_title;
        this.data_msg          = data_msg;
        this.data_click_action = data_click_action;
        this.data_img_src      = data_img_src;
        this.data_url_src      = data_url_src;
        this.data_del_date     = data_del_date;
        this.reg_date          = reg_date;
    }

    public String getFcm_seq() {
        return fcm_seq;
    }

    public void setFcm_seq(String fcm_seq) {
        this.fcm_seq = fcm_seq;
    }

    public String getData_title() {
        return data_title;
    }

    public void setData_title(String data_title) {
        this.data_title = data_title;
    }

    public String getData_msg() {
        return data_msg;
    }

    public void setData_msg(String data_msg) {
        this.data_msg = data_msg;
    }

    public String getData_click_action() {
        return data_click_action;
    }

    public void setData_click_action(String data_click_action) {
        this.data_click_action = data_click_action;
    }

    public String getData_img_src() {
        return data_img_src;
    }

    public void setData_img_src(String data_img_src) {
        this.data_img_src = data_img_src;
    }

    public String getData_url_src() {
        return data_url_src;
    }

    public void setData_url_src(String data_url_src) {
        this.data_url_src = data_url_src;
    }

    public String getData_del_date() {
        return data_del_date;
    }

    public void setData_del_date(String data_del_date) {
        this.data_del_date = data_del_date;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes. A Push with only the title set to Hi prints as
        // Push{fcm_seq='', data_title='Hi', ...}, and a null field prints as 'null'.
        return "Push{" +
                "fcm_seq='" + fcm_seq + '\'' +
                ", data_title='" + data_title + '\'' +
                ", data_msg='" + data_msg + '\'' +
                ", data_click_action='" + data_click_action + '\'' +
                ", data_img_src='" + data_img_src + '\'' +
                ", data_url_src='" + data_url_src + '\'' +
                ", data_del_date='" + data_del_date + '\'' +
                ", reg_date='" + reg_date + '\'' +
                '}';
    }
}
