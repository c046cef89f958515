/*
 * Holds one promotion listing as plain text fields, each with a getter and a setter, so a record
 * can be filled field by field and read back unchanged. Every value is kept as a String, including
 * price, quantities, days and times, so nothing here checks or converts it. Any arithmetic or date
 * handling must parse the text first. toString joins all fields into one line, in the order they
 * are declared.
 */
package com.dortelix.dn001.bean;

public class PromotionBean {

	/**
	 * A new bean returns null here until setPromotion_id runs; no field has a default or a check.
	 */
	private String promotion_id;// 促销ID
	private String product_type_name;// 产品名称
	private String product_address;// 产地
	private String package_type;// 包装类型
	private String product_year;// 年份
	private String product_level_name;// 品级
	/**
	 * quality1 to quality6 are numbered rather than named, and the trailing comments say what each
	 * holds; the text is stored as given, so units and formats are not enforced.
	 */
	private String quality1;// 最大杂质含量
	private String quality2;// 最大不完善转化率
	private String quality3;// 垩白度
	private String quality4;// 透明度
	private String quality5;// 食味
	private String quality6;// 稻谷整精米率
	/**
	 * Price stays as text, so a caller that sums or compares prices must parse it; an empty or
	 * non-numeric value would fail at that parse, not here.
	 */
	private String promotion_price;// 价格
	/**
	 * Start and end times are separate strings, and no check keeps the start before the end.
	 */
	private String start_time;// 申报开始时间
	private String end_time;// 申报结束时间
	private String send_pier_name;// 发运港口
	private String pier_name;// 装卸港口
	/**
	 * promotion_amount and remain_amount are set independently, so nothing here stops
	 * remain_amount from exceeding the published amount.
	 */
	private String promotion_amount;// 发布数量
	private String remain_amount;// 剩余数量
	private String promotion_days;// 交货天数
	private String promotion_img;// 图片路径
	/**
	 * isFavorate is a String rather than a boolean, so callers must agree on which text means it
	 * is already collected.
	 */
	private String isFavorate; // 是否已收藏

	public String getPromotion_id() {
		return promotion_id;
	}

	public void setPromotion_id(String promotion_id) {
		this.promotion_id = promotion_id;
	}

	public String getProduct_type_name() {
		return product_type_name;
	}

	public void setProduct_type_name(String product_type_name) {
		this.product_type_name = product_type_name;
	}

	public String getProduct_address() {
		return product_address;
	}

	public void setProduct_address(String product_address) {
		this.product_address = product_address;
	}

	public String getPackage_type() {
		return package_type;
	}

	public void setPackage_type(String package_type) {
		this.package_type = package_type;
	}

	public String getProduct_year() {
		return product_year;
	}

	public void setProduct_year(String product_year) {
		this.product_year = product_year;
	}

	public String getProduct_level_name() {
		return product_level_name;
	}

	public void setProduct_level_name(String product_level_name) {
		this.product_level_name = product_level_name;
	}

	public String getQuality1() {
		return quality1;
	}

	public void setQuality1(String quality1) {
		this.quality1 = quality1;
	}

	public String getQuality2() {
		return quality2;
	}

	public void setQuality2(String quality2) {
		this.quality2 = quality2;
	}

	public String getQuality3() {
		return quality3;
	}

	public void setQuality3(String quality3) {
		this.quality3 = quality3;
	}

	public String getQuality4() {
		return quality4;
	}

	public void setQuality4(String quality4) {
		this.quality4 = quality4;
	}

	/**
	 * The quality6 accessors sit before the quality5 ones; this order has no effect on behaviour.
	 */
	public String getQuality6() {
		return quality6;
	}

	public void setQuality6(String quality6) {
		this.quality6 = quality6;
	}

	public String getQuality5() {
		return quality5;
	}

	public void setQuality5(String quality5) {
		this.quality5 = quality5;
	}

	public String getPromotion_price() {
		return promotion_price;
	}

	public void setPromotion_price(String promotion_price) {
		this.promotion_price = promotion_price;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getPier_name() {
		return pier_name;
	}

	public void setPier_name(String pier_name) {
		this.pier_name = pier_name;
	}

	public String getSend_pier_name() {
		return send_pier_name;
	}

	public void setSend_pier_name(String send_pier_name) {
		this.send_pier_name = send_pier_name;
	}

	public String getPromotion_amount() {
		return promotion_amount;
	}

	public void setPromotion_amount(String promotion_amount) {
		this.promotion_amount = promotion_amount;
	}

	public String getRemain_amount() {
		return remain_amount;
	}

	public void setRemain_amount(String remain_amount) {
		this.remain_amount = remain_amount;
	}

	public String getPromotion_days() {
		return promotion_days;
	}

	public void setPromotion_days(String promotion_days) {
		this.promotion_days = promotion_days;
	}

	public String getPromotion_img() {
		return promotion_img;
	}

	public void setPromotion_img(String promotion_img) {
		this.promotion_img = promotion_img;
	}

	public String getIsFavorate() {
		return isFavorate;
	}

	public void setIsFavorate(String isFavorate) {
		this.isFavorate = isFavorate;
	}

	@Override
	public String toString() {
		// Each value is wrapped in single quotes, and a null field prints as 'null', so in logs an
		// unset field looks the same as one set to the text null.
		return "PromotionBean{" +
				"promotion_id='" + promotion_id + '\'' +
				", product_type_name='" + product_type_name + '\'' +
				", product_address='" + product_address + '\'' +
				", package_type='" + package_type + '\'' +
				", product_year='" + product_year + '\'' +
				", product_level_name='" + product_level_name + '\'' +
				", quality1='" + quality1 + '\'' +
				", quality2='" + quality2 + '\'' +
				", quality3='" + quality3 + '\'' +
				", quality4='" + quality4 + '\'' +
				", quality5='" + quality5 + '\'' +
				", quality6='" + quality6 + '\'' +
				", promotion_price='" + promotion_price + '\'' +
				", start_time='" + start_time + '\'' +
				", end_time='" + end_time + '\'' +
				", send_pier_name='" + send_pier_name + '\'' +
				", pier_name='" + pier_name + '\'' +
				", promotion_amount='" + promotion_amount + '\'' +
				", remain_amount='" + remain_amount + '\'' +
				", promotion_days='" + promotion_days + '\'' +
				", promotion_img='" + promotion_img + '\'' +
				", isFavorate='" + isFavorate + '\'' +
				'}';
	}
}
