/*
 * Holds a single image address string, with a getter, a setter and a toString.
 */
package com.dortelix.dn001.bean;

public class ImgBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ImgBean{" +
                "url='" + url + '\'' +
                '}';
    }
}
