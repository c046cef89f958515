/*
 * Holds four strings, identification_id, pier_id, pier_name and certificate, which are set and
 * read through plain accessors with no checks. Unset fields are null.
 */
package com.dortelix.dn001.bean;

public class LoginBean {
    private String identification_id;
    private String pier_id;
    private String pier_name;

    private String certificate;

    public String getIdentification_id() {
        return identification_id;
    }

    public void setIdentification_id(String identification_id) {
        this.identification_id = identification_id;
    }

    public String getPier_id() {
        return pier_id;
    }

    public void setPier_id(String pier_id) {
        this.pier_id = pier_id;
    }

    public String getPier_name() {
        return pier_name;
    }

    public void setPier_name(String pier_name) {
        this.pier_name = pier_name;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    @Override
    public String toString() {
        // toString prints pier_name before pier_id, the reverse of their declaration order, so the
        // output should be read by label and not by position. A null value shows as 'null'.
        return "LoginBean{" +
                "identification_id='" + identification_id + '\'' +
                ", pier_name='" + pier_name + '\'' +
                ", pier_id='" + pier_id + '\'' +
                ", certificate='" + certificate + '\'' +
                '}';
    }
}
