package com.dortelix.dn001.bean;

import java.util.List;

/**
 * Groups the banner list with two separate PromotionBean slots. Each getter returns the stored
 * reference itself, not a copy, and returns null when its key is missing from the answer.
 */
public class BannerListBean {
    private List<BannerBean> bannerList;
    private PromotionBean promotion_new;
    private PromotionBean promotion_hot;

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public PromotionBean getPromotion_new() {
        return promotion_new;
    }

    public void setPromotion_new(PromotionBean promotion_new) {
        this.promotion_new = promotion_new;
    }

    public PromotionBean getPromotion_hot() {
        return promotion_hot;
    }

    public void setPromotion_hot(PromotionBean promotion_hot) {
        this.promotion_hot = promotion_hot;
    }

    @Override
    public String toString() {
        return "BannerListBean{" +
                "bannerList=" + bannerList +
                ", promotion_new=" + promotion_new +
                ", promotion_hot=" + promotion_hot +
                '}';
    }
}
