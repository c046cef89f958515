/*
 * Pairs a logistics message with its time, both kept as plain strings. The time is never parsed,
 * so whatever format is set is stored and printed unchanged, and unset fields stay null.
 */
package com.dortelix.dn001.bean;

public class LogisticsBean {
    private String logistics_message;
    private String logistics_time;

    public String getLogistics_message() {
        return logistics_message;
    }

    public void setLogistics_message(String logistics_message) {
        this.logistics_message = logistics_message;
    }

    public String getLogistics_time() {
        return logistics_time;
    }

    public void setLogistics_time(String logistics_time) {
        this.logistics_time = logistics_time;
    }

    @Override
    public String toString() {
        return "LogisticsBean{" +
                "logistics_message='" + logistics_message + '\'' +
                ", logistics_time='" + logistics_time + '\'' +
                '}';
    }
}
