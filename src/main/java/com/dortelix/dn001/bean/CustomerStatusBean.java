/*
 * Wraps a single customer_status_id string with a getter and setter. The value is null until set,
 * and toString prints it in single quotes.
 */
package com.dortelix.dn001.bean;

public class CustomerStatusBean {
    private String customer_status_id;

    public String getCustomer_status_id() {
        return customer_status_id;
    }

    public void setCustomer_status_id(String customer_status_id) {
        this.customer_status_id = customer_status_id;
    }

    @Override
    public String toString() {
        return "CustomerStatusBean{" +
                "customer_status_id='" + customer_status_id + '\'' +
                '}';
    }
}
