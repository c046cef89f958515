/*
 * Pairs a numeric product type id with its display name, with getters, setters and a toString
 * showing both. The id is a primitive int, so an unset id reads as 0, not null.
 */
package com.dortelix.dn001.bean;

public class ProductTypeBean {
    private int product_type_id;
    private String product_type_name;

    public int getProduct_type_id() {
        return product_type_id;
    }

    public void setProduct_type_id(int product_type_id) {
        this.product_type_id = product_type_id;
    }

    public String getProduct_type_name() {
        return product_type_name;
    }

    public void setProduct_type_name(String product_type_name) {
        this.product_type_name = product_type_name;
    }

    @Override
    public String toString() {
        return "ProductTypeBean{" +
                "product_type_id=" + product_type_id +
                ", product_type_name='" + product_type_name + '\'' +
                '}';
    }
}
