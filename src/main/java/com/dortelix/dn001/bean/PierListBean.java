/*
 * Three-level location tree: a list of ProvinceBean, each with a name and a list of CityBean, each
 * with a name and a list of PierBean. The nested toString calls print the whole tree. Every list
 * is null until set, so code walking down the levels must check each one before iterating.
 */
package com.dortelix.dn001.bean;

import java.util.List;

/**
 * 省 - 市 - 港口
 */
public class PierListBean {
    private List<ProvinceBean> provinceList;

    public List<ProvinceBean> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<ProvinceBean> provinceList) {
        this.provinceList = provinceList;
    }

    @Override
    public String toString() {
        return "PierListBean{" +
                "provinceList=" + provinceList +
                '}';
    }

    /**
     * One province: its name and the cities under it.
     */
    public static class ProvinceBean {
        private String provinceName;
        private List<CityBean> cityList;

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public List<CityBean> getCityList() {
            return cityList;
        }

        public void setCityList(List<CityBean> cityList) {
            this.cityList = cityList;
        }

        @Override
        public String toString() {
            return "ProvinceBean{" +
                    "provinceName='" + provinceName + '\'' +
                    ", cityList=" + cityList +
                    '}';
        }
    }

    /**
     * One city: its name and the list of PierBean entries under it, the lowest level of the tree.
     */
    public static class CityBean {
        private String cityName;
        private List<PierBean> pierList;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public List<PierBean> getPierList() {
            return pierList;
        }

        public void setPierList(List<PierBean> pierList) {
            this.pierList = pierList;
        }

        @Override
        public String toString() {
            return "CityBean{" +
                    "cityName='" + cityName + '\'' +
                    ", pierList=" + pierList +
                    '}';
        }
    }
}
