/*
 * Generic envelope for a server reply: an int errcode, a message string and a payload of type T.
 * It has getters, setters and a toString that prints the payload through its own toString.
 */
package com.dortelix.dn001.bean;

/**
 * 服务器返回的统一结构：errcode、errmsg和data
 */
public class BaseBean<T> {
    private int errcode;
    private String errmsg;
    private T data;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", data=" + data +
                '}';
    }
}
