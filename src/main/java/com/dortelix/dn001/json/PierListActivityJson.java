/*
 * Takes the envelope parsed by BaseJson and swaps its data text for a PierListActivityBean built
 * by Gson; getJson returns that BaseBean.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.PierListActivityBean;
import com.google.gson.Gson;

public class PierListActivityJson extends BaseJson {

    public PierListActivityJson(String jsonStr) {
        super(jsonStr);
    }

    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Not run when data is null or the empty string.
            PierListActivityBean pierListBean = gson.fromJson(bean.getData().toString(),
                    PierListActivityBean.class);
            bean.setData(pierListBean);
        }
        return bean;
    }
}
