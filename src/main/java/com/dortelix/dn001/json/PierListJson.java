/*
 * Replaces a response's data text with a PierListBean parsed by Gson and returns the enclosing
 * BaseBean, typed as BaseBean.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.PierListBean;
import com.google.gson.Gson;

public class PierListJson extends BaseJson {
    public PierListJson(String jsonStr) {
        super(jsonStr);
    }

    public BaseBean getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Skipped whenever BaseJson stored no data text.
            PierListBean pierListBean = gson.fromJson(bean.getData().toString(),
                    PierListBean.class);
            bean.setData(pierListBean);
        }
        return bean;
    }
}
