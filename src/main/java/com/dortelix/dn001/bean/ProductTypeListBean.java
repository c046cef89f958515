/*
 * Holds one list of ProductTypeBean with a getter and setter. The getter returns the stored
 * reference itself, which is null until set.
 */
package com.dortelix.dn001.bean;

import java.util.List;

public class ProductTypeListBean {
    private List<ProductTypeBean> product_type_List;

    public List<ProductTypeBean> getProduct_type_List() {
        return product_type_List;
    }

    public void setProduct_type_List(List<ProductTypeBean> product_type_List) {
        this.product_type_List = product_type_List;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, which calls each element's toString. A
        // missing list prints as product_type_List=null.
        return "ProductTypeListBean{" +
                "product_type_List=" + product_type_List +
                '}';
    }
}
