/*
 * Converts a response's data text into a RegisterBean with Gson, keeping the errcode and errmsg
 * already read by BaseJson.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.RegisterBean;
import com.google.gson.Gson;

public class RegisterJson extends BaseJson {
    public RegisterJson(String jsonStr) {
        super(jsonStr);
    }

    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Skipped if data is null or empty.
            RegisterBean registerBean = gson.fromJson(bean.getData().toString(),
                    RegisterBean.class);
            bean.setData(registerBean);
        }
        return bean;
    }
}
