/*
 * Wraps a list of OrderBean entries. The list is null until it is set, and toString prints each
 * entry.
 */
package com.dortelix.dn001.bean;

import java.util.List;

public class OrderListBean {
    private List<OrderBean> orderList;

    public List<OrderBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderBean> orderList) {
        this.orderList = orderList;
    }

    @Override
    public String toString() {
        return "OrderListBean{" +
                "orderList=" + orderList +
                '}';
    }
}
