/*
 * Groups a CustomerBean and a CompanyBean into one object, with getters, setters and a toString
 * that prints both. Either part may be null until it is set.
 */
package com.dortelix.dn001.bean;

public class UserInfoBean {
    private CustomerBean customer;
    private CompanyBean company;

    public CustomerBean getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }

    public CompanyBean getCompany() {
        return company;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "customer=" + customer +
                ", company=" + company +
                '}';
    }
}
