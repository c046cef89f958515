/*
 * Replaces the data text of a parsed response with a LogisticsListBean and returns the enclosing
 * BaseBean, declared as BaseBean rather than Object.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.LogisticsListBean;
import com.google.gson.Gson;

public class LogisticsListJson extends BaseJson {
    public LogisticsListJson(String jsonStr) {
        super(jsonStr);
    }

    public BaseBean getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Runs only when BaseJson left a non-empty data string.
            LogisticsListBean logisticsListBean = gson.fromJson(bean.getData().toString(),
                    LogisticsListBean.class);
            bean.setData(logisticsListBean);
        }
        return bean;
    }
}
