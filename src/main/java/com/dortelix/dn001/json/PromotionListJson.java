/*
 * Swaps the data text from BaseJson's envelope for a PromotionListBean parsed by Gson, then
 * returns that same BaseBean.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.PromotionListBean;
import com.google.gson.Gson;

public class PromotionListJson extends BaseJson {
    public PromotionListJson(String jsonStr) {
        super(jsonStr);
    }

    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Empty or null data leaves the envelope unchanged.
            PromotionListBean promotionListBean = gson.fromJson(bean.getData().toString(),
                    PromotionListBean.class);
            bean.setData(promotionListBean);
        }
        return bean;
    }
}
