/*
 * Wraps a list of stations, each a StationBean with a numeric id and a name. Both levels have
 * getters, setters and a toString, and the outer toString prints every station.
 */
package com.dortelix.dn001.bean;

import java.util.List;

public class StationListBean {
    /**
     * This list is null until set, so callers should check it before iterating.
     */
    private List<StationBean> stationList;

    public List<StationBean> getStationList() {
        return stationList;
    }

    public void setStationList(List<StationBean> stationList) {
        this.stationList = stationList;
    }

    @Override
    public String toString() {
        return "StationListBean{" +
                "stationList=" + stationList +
                '}';
    }

    /**
     * 站点
     */
    public static class StationBean {
        /**
         * station_id is a primitive int, so an unset id reads as 0.
         */
        private int station_id;
        private String station_name;

        public int getStation_id() {
            return station_id;
        }

        public void setStation_id(int station_id) {
            this.station_id = station_id;
        }

        public String getStation_name() {
            return station_name;
        }

        public void setStation_name(String station_name) {
            this.station_name = station_name;
        }

        @Override
        public String toString() {
            return "StationBean{" +
                    "station_id=" + station_id +
                    ", station_name='" + station_name + '\'' +
                    '}';
        }
    }
}
