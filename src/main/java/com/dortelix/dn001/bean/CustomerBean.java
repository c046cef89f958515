/*
 * Holds five string values for a customer, including a pier_id and pier_name pair and a
 * certificate string, with a plain getter and setter for each. Nothing is validated, and unset
 * fields stay null. It implements Serializable, and every field is a String.
 */
package com.dortelix.dn001.bean;

import java.io.Serializable;

public class CustomerBean implements Serializable {
    private String customer_name;
    /**
     * pier_id and pier_name are independent fields. Setting one leaves the other unchanged, so
     * callers must keep the pair in step.
     */
    private String pier_id;
    private String pier_name;
    private String certificate;
    private String customer_phone;

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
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

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' in quotes, for example pier_name='null'.
        return "CustomerBean{" +
                "customer_name='" + customer_name + '\'' +
                ", pier_id='" + pier_id + '\'' +
                ", pier_name='" + pier_name + '\'' +
                ", certificate='" + certificate + '\'' +
                ", customer_phone='" + customer_phone + '\'' +
                '}';
    }
}
