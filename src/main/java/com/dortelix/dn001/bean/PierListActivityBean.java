package com.dortelix.dn001.bean;

import java.util.List;

public class PierListActivityBean {
    private List<PierBean> pierList;

    /**
     * Returns the stored list itself, not a copy, and returns null when the key is missing from the answer.
     */
    public List<PierBean> getPierList() {
        return pierList;
    }

    public void setPierList(List<PierBean> pierList) {
        this.pierList = pierList;
    }

    @Override
    public String toString() {
        return "PierListActivityBean{" +
                "pierList=" + pierList +
                '}';
    }
}
