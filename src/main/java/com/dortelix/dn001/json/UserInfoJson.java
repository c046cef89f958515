/*
 * Turns the data text of a parsed response into a UserInfoBean and stores it in the BaseBean that
 * getJson hands back.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.UserInfoBean;
import com.google.gson.Gson;

public class UserInfoJson extends BaseJson {
    public UserInfoJson(String jsonStr) {
        super(jsonStr);
    }

    public Object getJson() {
        if (bean != null && bean.getData() != null && !bean.getData().equals("")) {
            Gson gson = new Gson();
            // No parsing happens for empty or null data.
            UserInfoBean userInfoBean = gson.fromJson(bean.getData().toString(),
                    UserInfoBean.class);
            bean.setData(userInfoBean);
        }
        return bean;
    }
}
