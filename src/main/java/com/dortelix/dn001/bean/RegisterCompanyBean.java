/*
 * Wraps a single customer company id as text, with a getter, a setter and a toString that prints
 * it quoted.
 */
package com.dortelix.dn001.bean;

public class RegisterCompanyBean {

	private String customerCompany_id;

	public String getCustomerCompany_id() {
		return customerCompany_id;
	}


	public void setCustomerCompany_id(String customerCompany_id) {
		this.customerCompany_id = customerCompany_id;
	}


	@Override
	public String toString() {
		return "RegisterCompanyBean{" +
				"customerCompany_id='" + customerCompany_id + '\'' +
				'}';
	}
}
