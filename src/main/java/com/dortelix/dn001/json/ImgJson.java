/*
 * Parses the response envelope through BaseJson, then replaces its data text with an ImgBean;
 * getJson is typed to return BaseBean.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.ImgBean;
import com.google.gson.Gson;

public class ImgJson extends BaseJson {
    public ImgJson(String jsonStr) {
        super(jsonStr);
    }

    public BaseBean getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Skipped for null or empty data.
            ImgBean imgBean = gson.fromJson(bean.getData().toString(),
                    ImgBean.class);
            bean.setData(imgBean);
        }
        return bean;
    }
}
