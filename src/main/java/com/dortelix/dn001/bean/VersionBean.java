/*
 * Describes an app release with a numeric version code, a download location and a text of what
 * changed, plus getters, setters and a toString.
 */
package com.dortelix.dn001.bean;

public class VersionBean {

	/**
	 * Kept as an int so versions compare numerically; a bean that is never set holds 0.
	 */
	private int versions_code;//版本号
	private String versions_url;//下载地址
	private String update_content;//版本描述

	public int getVersions_code() {
		return versions_code;
	}

	public void setVersions_code(int versions_code) {
		this.versions_code = versions_code;
	}

	public String getVersions_url() {
		return versions_url;
	}

	public void setVersions_url(String versions_url) {
		this.versions_url = versions_url;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}

	@Override
	public String toString() {
		return "VersionBean{" +
				"versions_code=" + versions_code +
				", versions_url='" + versions_url + '\'' +
				", update_content='" + update_content + '\'' +
				'}';
	}
}
