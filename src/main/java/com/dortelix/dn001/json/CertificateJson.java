/*
 * Replaces the response's data text with a CertificateBean that Gson builds from it, and hands
 * back the same BaseBean the constructor filled.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.CertificateBean;
import com.google.gson.Gson;

public class CertificateJson extends BaseJson {
    public CertificateJson(String jsonStr) {
        super(jsonStr);
    }


    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // Only reached when data is neither null nor empty.
            CertificateBean certificateBean = gson.fromJson(bean.getData().toString(),
                    CertificateBean.class);
            bean.setData(certificateBean);
        }
        return bean;
    }

}
