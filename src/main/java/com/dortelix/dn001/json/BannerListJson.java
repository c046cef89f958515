/*
 * Turns a server response into a BaseBean whose data holds a BannerListBean, built on the envelope
 * that BaseJson's constructor already parsed.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.BannerListBean;
import com.google.gson.Gson;

public class BannerListJson extends BaseJson {
    public BannerListJson(String jsonStr) {
        super(jsonStr);
    }

    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Gson reads the data text as JSON; a null or empty data field skips this, so the bean
            // keeps its raw state.
            BannerListBean bannerListBean = gson.fromJson(bean.getData().toString(),
                    BannerListBean.class);
            bean.setData(bannerListBean);
        }
        return bean;
    }
}
