/*
 * Carries twelve string values for a customer company: customerCompany_ fields, bank_id and
 * legalMan_ fields, each reached only through its own getter and setter. No method checks, trims
 * or converts anything. Phone, fax, account and identity card values are kept as text exactly as
 * set, and unset fields stay null. The class implements Serializable, and because every field is a
 * String, nothing in it blocks Java object serialization.
 */
package com.dortelix.dn001.bean;

import java.io.Serializable;

/**
 * Serializable lets instances pass through Java object streams. A field added later must also be
 * serializable, or marked transient, or writing the object fails with NotSerializableException.
 */
public class CompanyBean implements Serializable {
    private String customerCompany_name;
    private String customerCompany_address;
    private String customerCompany_phone;
    private String customerCompany_fax;
    /**
     * The value is kept as a String, so any text set is stored unchanged, including leading zeros,
     * spaces or letters. No format check is made here.
     */
    private String customerCompany_registId;
    /**
     * bank_id is independent of customerCompany_open_bank and customerCompany_accounts. Setting
     * any one of the three leaves the others as they were, so nothing here keeps them consistent
     * with each other.
     */
    private String bank_id;
    private String customerCompany_open_bank;
    private String customerCompany_accounts;
    private String customerCompany_legalMan;
    private String legalMan_mobilePhone;
    private String legalMan_linePhone;
    /**
     * Like the other legalMan_ fields, this is a plain String with no length or format rule.
     */
    private String legalMan_identityCard;

    public String getCustomerCompany_name() {
        return customerCompany_name;
    }

    public void setCustomerCompany_name(String customerCompany_name) {
        this.customerCompany_name = customerCompany_name;
    }

    public String getCustomerCompany_address() {
        return customerCompany_address;
    }

    public void setCustomerCompany_address(String customerCompany_address) {
        this.customerCompany_address = customerCompany_address;
    }

    public String getCustomerCompany_phone() {
        return customerCompany_phone;
    }

    public void setCustomerCompany_phone(String customerCompany_phone) {
        this.customerCompany_phone = customerCompany_phone;
    }

    public String getCustomerCompany_fax() {
        return customerCompany_fax;
    }

    public void setCustomerCompany_fax(String customerCompany_fax) {
        this.customerCompany_fax = customerCompany_fax;
    }

    public String getCustomerCompany_registId() {
        return customerCompany_registId;
    }

    public void setCustomerCompany_registId(String customerCompany_registId) {
        this.customerCompany_registId = customerCompany_registId;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getCustomerCompany_open_bank() {
        return customerCompany_open_bank;
    }

    public void setCustomerCompany_open_bank(String customerCompany_open_bank) {
        this.customerCompany_open_bank = customerCompany_open_bank;
    }

    public String getCustomerCompany_accounts() {
        return customerCompany_accounts;
    }

    public void setCustomerCompany_accounts(String customerCompany_accounts) {
        this.customerCompany_accounts = customerCompany_accounts;
    }

    public String getCustomerCompany_legalMan() {
        return customerCompany_legalMan;
    }

    public void setCustomerCompany_legalMan(String customerCompany_legalMan) {
        this.customerCompany_legalMan = customerCompany_legalMan;
    }

    public String getLegalMan_mobilePhone() {
        return legalMan_mobilePhone;
    }

    public void setLegalMan_mobilePhone(String legalMan_mobilePhone) {
        this.legalMan_mobilePhone = legalMan_mobilePhone;
    }

    public String getLegalMan_linePhone() {
        return legalMan_linePhone;
    }

    public void setLegalMan_linePhone(String legalMan_linePhone) {
        this.legalMan_linePhone = legalMan_linePhone;
    }

    public String getLegalMan_identityCard() {
        return legalMan_identityCard;
    }

    public void setLegalMan_identityCard(String legalMan_identityCard) {
        this.legalMan_identityCard = legalMan_identityCard;
    }

    @Override
    public String toString() {
        // Every value is printed inside single quotes, so a null field shows as, for example,
        // customerCompany_fax='null'. The labels are string literals, so renaming or adding a
        // field needs a matching change here by hand, or the output will be wrong or incomplete.
        return "CompanyBean{" +
                "customerCompany_name='" + customerCompany_name + '\'' +
                ", customerCompany_address='" + customerCompany_address + '\'' +
                ", customerCompany_phone='" + customerCompany_phone + '\'' +
                ", customerCompany_fax='" + customerCompany_fax + '\'' +
                ", customerCompany_registId='" + customerCompany_registId + '\'' +
                ", bank_id='" + bank_id + '\'' +
                ", customerCompany_open_bank='" + customerCompany_open_bank + '\'' +
                ", customerCompany_accounts='" + customerCompany_accounts + '\'' +
                ", customerCompany_legalMan='" + customerCompany_legalMan + '\'' +
                ", legalMan_mobilePhone='" + legalMan_mobilePhone + '\'' +
                ", legalMan_linePhone='" + legalMan_linePhone + '\'' +
                ", legalMan_identityCard='" + legalMan_identityCard + '\'' +
                '}';
    }
}
