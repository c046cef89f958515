/*
 * Replaces the envelope's data text with a StationListBean that Gson builds, and returns the
 * enclosing BaseBean, declared as BaseBean.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.StationListBean;
import com.google.gson.Gson;

public class StationListJson extends BaseJson {
    public StationListJson(String jsonStr) {
        super(jsonStr);
    }

    public BaseBean getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Parsing is skipped when data is null or the empty string.
            StationListBean stationListBean = gson.fromJson(bean.getData().toString(),
                    StationListBean.class);
            bean.setData(stationListBean);
        }
        return bean;
    }
}
