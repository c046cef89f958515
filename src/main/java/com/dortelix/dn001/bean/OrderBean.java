/*
 * Holds one order as forty strings, each with a getter and setter: product fields,
 * delivery-request fields, then ids, amounts, money values, times, pier names, logistics text and
 * a promotion id. Every value is a String, whether it looks numeric or not, so the class does no
 * arithmetic, parsing or validation. Setters only store their value and never update a related
 * field. Fields left unset stay null. The class implements Serializable, and all its fields are
 * Strings.
 */
package com.dortelix.dn001.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
    //v商品(产品)信息
    private String product_type_id;     //类型ID
    private String product_type_name;   //类型名称
    private String product_address;     //类型产地
    private String product_year;        //类型年份
    private String package_type;        //包装类型
    private String product_level_name;  //产品等级名称
    /**
     * quality1 to quality6 are six independent slots rather than an array with a count. Code that
     * fills or reads them must name each one, and any of them may be null.
     */
    private String quality1;
    private String quality2;
    private String quality3;
    private String quality4;
    private String quality5;
    private String quality6;
    //v物流信息请求
    private String dispatch_type;
    /**
     * dispatch_type, receive_address, station_name and station_id are independent fields. Nothing
     * ties the address or the station pair to the chosen dispatch_type, so the caller decides
     * which ones to set.
     */
    private String receive_address;
    private String station_name;
    /**
     * station_id and station_name are stored separately, and changing one does not touch the
     * other.
     */
    private String station_id;

    /**
     * order_id and order_number are two separate identifiers held as text. Neither is derived from
     * the other.
     */
    private String order_id;
    private String order_number;
    /**
     * Time values here, such as delivery_time, receive_time, order_time and pay_time, are unparsed
     * strings. Comparing them as strings only gives the right order when all use the same
     * fixed-width format: "09:00" sorts before "10:00", but "9:00" sorts after it.
     */
    private String delivery_time;
    private String receive_time;
    /**
     * real_total_money, order_money, end_money and total_money are never computed from one
     * another. A total of "100.00" and a real total of "90.00" must both be set by the caller. Any
     * sum or difference needs a parse first, for example new BigDecimal("90.00").
     */
    private String real_total_money;
    private String order_type;
    /**
     * order_type and order_status have no allowed set of values in this class, so any text set is
     * kept as it is.
     */
    private String order_status;
    private String customer_id;
    /**
     * CustomerStatusBean also holds a field named customer_status_id. Copying the value between
     * the two classes is done by hand.
     */
    private String customer_status_id;
    /**
     * order_amount and real_amount are text. A parse such as Integer.parseInt throws
     * NumberFormatException on null, empty or non-integer input such as "3.5", so callers must
     * guard it.
     */
    private String order_amount;
    private String order_money;
    private String real_amount;
    private String pay_type;
    private String order_time;
    private String pay_time;
    private String end_money;
    private String total_money;
    /**
     * pier_id is a String here, while PierBean keeps pier_id as an int, so moving the value
     * between them needs an explicit conversion. pier_name and send_pier_name are separate fields.
     */
    private String pier_id;
    private String pier_name;
    private String send_pier_name;
    /**
     * These two fields have the same names as the two fields of LogisticsBean but are separate
     * storage. Neither is kept in sync with a LogisticsBean or its list.
     */
    private String logistics_message;
    private String logistics_time;
    private String delivery_msg;
    /**
     * promotion_id is only text. This class links it to no promotion object.
     */
    private String promotion_id;

    /**
     * The customer_status_id accessors come before the product accessors, out of declaration
     * order. Their position carries no meaning.
     */
    public String getCustomer_status_id() {
        return customer_status_id;
    }

    public void setCustomer_status_id(String customer_status_id) {
        this.customer_status_id = customer_status_id;
    }

    public String getProduct_type_id() {
        return product_type_id;
    }

    public void setProduct_type_id(String product_type_id) {
        this.product_type_id = product_type_id;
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

    public String getProduct_year() {
        return product_year;
    }

    public void setProduct_year(String product_year) {
        this.product_year = product_year;
    }

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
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

    public String getQuality5() {
        return quality5;
    }

    public void setQuality5(String quality5) {
        this.quality5 = quality5;
    }

    public String getQuality6() {
        return quality6;
    }

    public void setQuality6(String quality6) {
        this.quality6 = quality6;
    }

    public String getDispatch_type() {
        return dispatch_type;
    }

    public void setDispatch_type(String dispatch_type) {
        this.dispatch_type = dispatch_type;
    }

    public String getReceive_address() {
        return receive_address;
    }

    public void setReceive_address(String receive_address) {
        this.receive_address = receive_address;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getReal_total_money() {
        return real_total_money;
    }

    public void setReal_total_money(String real_total_money) {
        this.real_total_money = real_total_money;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getEnd_money() {
        return end_money;
    }

    public void setEnd_money(String end_money) {
        this.end_money = end_money;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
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

    public String getSend_pier_name() {
        return send_pier_name;
    }

    public void setSend_pier_name(String send_pier_name) {
        this.send_pier_name = send_pier_name;
    }

    public String getLogistics_message() {
        return logistics_message;
    }

    public void setLogistics_message(String logistics_message) {
        this.logistics_message = logistics_message;
    }

    public String getLogistics_time() {
        return logistics_time;
    }

    public void setLogistics_time(String logistics_time) {
        this.logistics_time = logistics_time;
    }

    public String getDelivery_msg() {
        return delivery_msg;
    }

    public void setDelivery_msg(String delivery_msg) {
        this.delivery_msg = delivery_msg;
    }

    public String getPromotion_id() {
        return promotion_id;
    }

    public void setPromotion_id(String promotion_id) {
        this.promotion_id = promotion_id;
    }

    @Override
    public String toString() {
        // The output begins with customer_status_id rather than following field order. Every value
        // is quoted, so a null shows as 'null'. Labels are literals, so a field added to the class
        // is left out of the output until a line is added here.
        return "OrderBean{" +
                "customer_status_id='" + customer_status_id + '\'' +
                ", product_type_id='" + product_type_id + '\'' +
                ", product_type_name='" + product_type_name + '\'' +
                ", product_address='" + product_address + '\'' +
                ", product_year='" + product_year + '\'' +
                ", package_type='" + package_type + '\'' +
                ", product_level_name='" + product_level_name + '\'' +
                ", quality1='" + quality1 + '\'' +
                ", quality2='" + quality2 + '\'' +
                ", quality3='" + quality3 + '\'' +
                ", quality4='" + quality4 + '\'' +
                ", quality5='" + quality5 + '\'' +
                ", quality6='" + quality6 + '\'' +
                ", dispatch_type='" + dispatch_type + '\'' +
                ", receive_address='" + receive_address + '\'' +
                ", station_name='" + station_name + '\'' +
                ", station_id='" + station_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", order_number='" + order_number + '\'' +
                ", delivery_time='" + delivery_time + '\'' +
                ", receive_time='" + receive_time + '\'' +
                ", real_total_money='" + real_total_money + '\'' +
                ", order_type='" + order_type + '\'' +
                ", order_status='" + order_status + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", order_amount='" + order_amount + '\'' +
                ", order_money='" + order_money + '\'' +
                ", real_amount='" + real_amount + '\'' +
                ", pay_type='" + pay_type + '\'' +
                ", order_time='" + order_time + '\'' +
                ", pay_time='" + pay_time + '\'' +
                ", end_money='" + end_money + '\'' +
                ", total_money='" + total_money + '\'' +
                ", pier_id='" + pier_id + '\'' +
                ", pier_name='" + pier_name + '\'' +
                ", send_pier_name='" + send_pier_name + '\'' +
                ", logistics_message='" + logistics_message + '\'' +
                ", logistics_time='" + logistics_time + '\'' +
                ", delivery_msg='" + delivery_msg + '\'' +
                ", promotion_id='" + promotion_id + '\'' +
                '}';
    }
}
