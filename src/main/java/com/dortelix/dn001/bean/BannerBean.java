/*
 * Holds one banner's name, image address and target address as plain strings, with getters,
 * setters and a toString listing all three. No field is checked, so any of them may be null.
 */
package com.dortelix.dn001.bean;

public class BannerBean {
    private String banner_name;
    private String img_url;
    private String jump_url;

    public String getBanner_name() {
        return banner_name;
    }

    public void setBanner_name(String banner_name) {
        this.banner_name = banner_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    @Override
    public String toString() {
        return "BannerBean{" +
                "banner_name='" + banner_name + '\'' +
                ", img_url='" + img_url + '\'' +
                ", jump_url='" + jump_url + '\'' +
                '}';
    }
}
