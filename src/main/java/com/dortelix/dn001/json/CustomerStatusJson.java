/*
 * Converts the data text of a parsed response into a CustomerStatusBean and stores it back into
 * the shared BaseBean.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.CustomerStatusBean;
import com.google.gson.Gson;

public class CustomerStatusJson extends BaseJson {
    public CustomerStatusJson(String jsonStr) {
        super(jsonStr);
    }

    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // When data is empty or null, getJson returns the envelope with data untouched.
            CustomerStatusBean customerStatusBean = gson.fromJson(bean.getData().toString(),
                    CustomerStatusBean.class);
            bean.setData(customerStatusBean);
        }
        return bean;
    }
}
