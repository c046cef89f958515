/*
 * Turns the response's data text into an OrderListBean and stores it in the BaseBean returned by
 * getJson.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.OrderListBean;
import com.google.gson.Gson;

public class OrderListJson extends BaseJson {
    public OrderListJson(String jsonStr) {
        super(jsonStr);
    }

    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Data that is empty or null is left as it is.
            OrderListBean orderListBean = gson.fromJson(bean.getData().toString(),
                    OrderListBean.class);
            bean.setData(orderListBean);
        }
        return bean;
    }
}
