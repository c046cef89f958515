/*
 * Takes BaseJson's envelope and replaces its data text with a VersionBean parsed by Gson,
 * returning the BaseBean typed as BaseBean.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.VersionBean;
import com.google.gson.Gson;

public class VersionJson extends BaseJson {
    public VersionJson(String jsonStr) {
        super(jsonStr);
    }

    public BaseBean getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Only runs when BaseJson left non-empty data text.
            VersionBean versionBean = gson.fromJson(bean.getData().toString(),
                    VersionBean.class);
            bean.setData(versionBean);
        }
        return bean;
    }
}
