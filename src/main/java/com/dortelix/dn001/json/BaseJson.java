/*
 * Parses the outer response object into a BaseBean holding errcode, errmsg and the data text; each
 * subclass later replaces that text with a typed bean.
 */
package com.dortelix.dn001.json;

import com.dortelix.dn001.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJson {
    protected BaseBean bean = new BaseBean();

    public BaseJson(String jsonStr) {
        try {
            // 解析json字符串
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.setErrcode(jsonObject.optInt("errcode"));
            bean.setErrmsg(jsonObject.optString("errmsg"));
            // optString yields "" for a missing key, which is why subclasses test for "" before
            // calling Gson.
            bean.setData(jsonObject.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            bean.setErrcode(-1);
            bean.setErrmsg("json格式不正确！！！");
        }
    }

    public BaseBean getBean() {
        return bean;
    }

}
