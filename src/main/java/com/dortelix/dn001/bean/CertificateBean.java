/*
 * Holds three string values for a certificate, each with its own getter and setter. Nothing is
 * validated or derived, and every field stays null until its setter is called.
 */
package com.dortelix.dn001.bean;

public class CertificateBean {
    /**
     * The state code and the state name are separate fields. Setting one never updates the other,
     * so a caller that changes the code must set the matching name itself.
     */
    private String certificate_state_code;
    private String certificate_state_name;
    private String certificate;

    public String getCertificate_state_code() {
        return certificate_state_code;
    }

    public void setCertificate_state_code(String certificate_state_code) {
        this.certificate_state_code = certificate_state_code;
    }

    public String getCertificate_state_name() {
        return certificate_state_name;
    }

    public void setCertificate_state_name(String certificate_state_name) {
        this.certificate_state_name = certificate_state_name;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as certificate='null',
        // which reads the same as a field holding the text "null".
        return "CertificateBean{" +
                "certificate_state_code='" + certificate_state_code + '\'' +
                ", certificate_state_name='" + certificate_state_name + '\'' +
                ", certificate='" + certificate + '\'' +
                '}';
    }
}
