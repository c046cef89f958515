/*
 * Carries the details gathered at registration as Strings: an identity number, a berth name and
 * id, and a certificate type. Each has a plain getter and setter, and toString prints every field
 * quoted for logging.
 */
package com.dortelix.dn001.bean;

public class RegisterBean {

	private String identification_id;//身份证id
	private String pier_name;//泊位名称
	/**
	 * pier_id and pier_name are set separately, so nothing keeps them describing the same berth.
	 */
	private String pier_id;//泊位id
	private String certificate; //证件类型

	public String getIdentification_id() {
		return identification_id;
	}



	public void setIdentification_id(String identification_id) {
		this.identification_id = identification_id;
	}



	public String getPier_name() {
		return pier_name;
	}



	public void setPier_name(String pier_name) {
		this.pier_name = pier_name;
	}



	public String getPier_id() {
		return pier_id;
	}



	public void setPier_id(String pier_id) {
		this.pier_id = pier_id;
	}



	public String getCertificate() {
		return certificate;
	}



	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}



	@Override
	public String toString() {
		return "RegisterBean{" +
				"identification_id='" + identification_id + '\'' +
				", pier_name='" + pier_name + '\'' +
				", pier_id='" + pier_id + '\'' +
				", certificate='" + certificate + '\'' +
				'}';
	}
}
