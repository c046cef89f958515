/*
 * Converts the data text of a parsed response into a ProductTypeListBean and stores it in the
 * BaseBean returned by getJson.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.ProductTypeListBean;
import com.google.gson.Gson;

public class ProductTypeListJson extends BaseJson {
    public ProductTypeListJson(String jsonStr) {
        super(jsonStr);
    }

    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // A null or empty data field bypasses Gson here.
            ProductTypeListBean productTypeListBean = gson.fromJson(bean.getData().toString(),
                    ProductTypeListBean.class);
            bean.setData(productTypeListBean);
        }
        return bean;
    }
}
