/*
 * Builds a PromotionBean from the response's data text and places it back into the shared BaseBean
 * that getJson returns.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.PromotionBean;
import com.google.gson.Gson;

public class PromotionJson extends BaseJson {
    public PromotionJson(String jsonStr) {
        super(jsonStr);
    }

    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Runs only for non-empty data.
            PromotionBean promotionBean = gson.fromJson(bean.getData().toString(),
                    PromotionBean.class);
            bean.setData(promotionBean);
        }
        return bean;
    }
}
