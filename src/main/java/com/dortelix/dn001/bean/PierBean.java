/*
 * Holds a pier_id and six strings for pier_ and pier_message_ values, each with a getter and
 * setter and no checks. pier_id is a primitive int, so unlike the string fields it is never null:
 * an object that was never given an id reports 0. The class implements Serializable, and all its
 * fields are int or String.
 */
package com.dortelix.dn001.bean;

import java.io.Serializable;

public class PierBean implements Serializable {
    /**
     * CustomerBean, LoginBean and OrderBean keep pier_id as a String, so copying between them and
     * this int needs conversion. Integer.parseInt("12") gives 12, while non-numeric text throws
     * NumberFormatException.
     */
    private int pier_id;
    private String pier_name;
    private String pier_message;
    private String pier_message_type;
    private String pier_message_img;
    private String pier_message_title;
    private String pier_time;

    public int getPier_id() {
        return pier_id;
    }

    public void setPier_id(int pier_id) {
        this.pier_id = pier_id;
    }

    public String getPier_name() {
        return pier_name;
    }

    public void setPier_name(String pier_name) {
        this.pier_name = pier_name;
    }

    public String getPier_message_title() {
        return pier_message_title;
    }

    public void setPier_message_title(String pier_message_title) {
        this.pier_message_title = pier_message_title;
    }

    public String getPier_message() {
        return pier_message;
    }

    public void setPier_message(String pier_message) {
        this.pier_message = pier_message;
    }

    public String getPier_message_type() {
        return pier_message_type;
    }

    public void setPier_message_type(String pier_message_type) {
        this.pier_message_type = pier_message_type;
    }

    public String getPier_message_img() {
        return pier_message_img;
    }

    public void setPier_message_img(String pier_message_img) {
        this.pier_message_img = pier_message_img;
    }

    public String getPier_time() {
        return pier_time;
    }

    public void setPier_time(String pier_time) {
        this.pier_time = pier_time;
    }

    @Override
    public String toString() {
        // pier_id prints unquoted because it is an int, for example pier_id=0 when unset, while
        // the string fields print quoted, for example pier_name='null'.
        return "PierBean{" +
                "pier_id=" + pier_id +
                ", pier_name='" + pier_name + '\'' +
                ", pier_message='" + pier_message + '\'' +
                ", pier_message_type='" + pier_message_type + '\'' +
                ", pier_message_img='" + pier_message_img + '\'' +
                ", pier_message_title='" + pier_message_title + '\'' +
                ", pier_time='" + pier_time + '\'' +
                '}';
    }
}
