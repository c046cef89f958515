/*
 * Wraps a list of PromotionBean entries. The list is null until it is set, and toString prints
 * each entry through its own toString.
 */
package com.dortelix.dn001.bean;

import java.util.List;

public class PromotionListBean {
    private List<PromotionBean> promotionList;

    public List<PromotionBean> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionBean> promotionList) {
        this.promotionList = promotionList;
    }

    @Override
    public String toString() {
        return "PromotionListBean{" +
                "promotionList=" + promotionList +
                '}';
    }
}
