/*
 * Builds a LoginBean from the response's data text with Gson and puts it into the BaseBean that
 * getJson returns.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.LoginBean;
import com.google.gson.Gson;

public class LoginJson extends BaseJson {
    public LoginJson(String jsonStr) {
        super(jsonStr);
    }

    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // An empty data string skips parsing entirely.
            LoginBean loginBean = gson.fromJson(bean.getData().toString(),
                    LoginBean.class);
            bean.setData(loginBean);
        }
        return bean;
    }
}
