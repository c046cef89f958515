/*
 * Parses the data text of a response into an OrderBean via Gson, keeping errcode and errmsg from
 * BaseJson's envelope.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.OrderBean;
import com.google.gson.Gson;

public class OrderJson extends BaseJson {
    public OrderJson(String jsonStr) {
        super(jsonStr);
    }

    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Empty or null data leaves the bean as parsed.
            OrderBean orderBean = gson.fromJson(bean.getData().toString(),
                    OrderBean.class);
            bean.setData(orderBean);
        }
        return bean;
    }
}
