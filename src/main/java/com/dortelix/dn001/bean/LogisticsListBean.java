package com.dortelix.dn001.bean;

import java.util.List;

public class LogisticsListBean {
    private List<LogisticsBean> logisticsList;

    /**
     * Returns the stored list itself, not a copy, and returns null when the key is missing from the answer.
     */
    public List<LogisticsBean> getLogisticsList() {
        return logisticsList;
    }

    public void setLogisticsList(List<LogisticsBean> logisticsList) {
        this.logisticsList = logisticsList;
    }

    @Override
    public String toString() {
        return "LogisticsListBean{" +
                "logisticsList=" + logisticsList +
                '}';
    }
}
