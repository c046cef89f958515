/*
 * Parses the response envelope through BaseJson and replaces its data text with a
 * RegisterCompanyBean; getJson returns the result typed as BaseBean.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.RegisterCompanyBean;
import com.google.gson.Gson;

public class RegisterCompanyJson extends BaseJson {
    public RegisterCompanyJson(String jsonStr) {
        super(jsonStr);
    }

    public BaseBean getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Reached only when BaseJson stored a non-empty data string.
            RegisterCompanyBean registerCompanyBean = gson.fromJson(bean.getData().toString(),
                    RegisterCompanyBean.class);
            bean.setData(registerCompanyBean);
        }
        return bean;
    }
}
