/*
 * Gathers fixed values shared across the app: display and sharing texts, a contact number, and
 * integer and string codes.
 */
package com.dortelix.dn001.constant;

/**
 * 常量
 */
public class Constant {
	
	
	public static final String REGULATORS_NAME = "XXX监管机构";
	public static final String REGULATORS_URL = "http://203.0.113.10/example/1/background1/jumpUrl/1.jpg";
	public static final String SHARE_TITLE = "粮银网APP";
	public static final String SHARE_CONTENT = "http://203.0.113.10/example/upLoad/app.apk";
	public static final String PHONE = "4000000000";

	/**
	 * These are plain ints, so any status check must compare against these exact values.
	 */
	public static final int NET_OK = 100;
	public static final int NET_NO_DATA = 2;
	

	public static final int USER_NO_LOGIN = 99;
	public static final int USER_AFTER_LOGIN = 1;
	/**
	 * Both hold the same text, so an equality check alone cannot tell which one a value came from.
	 */
	public static final String DE_USER = "-1";
	public static final String DE_PIER = "-1";
	public static final int ORDER_ALREADY_DELETE = 101;
}
