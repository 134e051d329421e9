/*
 * Plain holder for a nested result: a numeric state beside an info object, whose data object
 * carries a list of entries with school details, ratings, sales, location and price. Each level is
 * a static nested class with only a no-argument constructor and getter/setter pairs. Whatever
 * fills it sets fields level by level from the outside in, and a reader walks
 * getInfo().getData().getAppTravelList() in the same order. No getter checks for null: any level
 * left unset comes back as null, and numeric fields left unset read as zero.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class QiziListBean {

    /**
     * Numeric status read through getState; the class gives its values no meaning of its own, and
     * it is 0 when never set.
     */
    private int state;
    /**
     * Null until setInfo is called, so callers reach the list only after checking each step of the
     * chain.
     */
    private InfoBean info;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            /**
             * Stored and returned as the same reference, so changes made through the getter show
             * up in this object.
             */
            private List<AppTravelListBean> appTravelList;

            public List<AppTravelListBean> getAppTravelList() {
                return appTravelList;
            }

            public void setAppTravelList(List<AppTravelListBean> appTravelList) {
                this.appTravelList = appTravelList;
            }

            /**
             * One entry of the list; every field is independent and none is derived from another.
             */
            public static class AppTravelListBean {

                private int schoolId;
                private String schoolName;
                private String schoolUrl;
                private int hot;
                /**
                 * goodPoints, distance and leastPrice are double, so they can hold fractional
                 * values such as 4.5; the other fields here are int or String.
                 */
                private double goodPoints;
                private int salesVolume;
                private String playLabel;
                private String county;
                private double distance;
                private double leastPrice;

                public int getSchoolId() {
                    return schoolId;
                }

                public void setSchoolId(int schoolId) {
                    this.schoolId = schoolId;
                }

                public String getSchoolName() {
                    return schoolName;
                }

                public void setSchoolName(String schoolName) {
                    this.schoolName = schoolName;
                }

                public String getSchoolUrl() {
                    return schoolUrl;
                }

                public void setSchoolUrl(String schoolUrl) {
                    this.schoolUrl = schoolUrl;
                }

                public int getHot() {
                    return hot;
                }

                public void setHot(int hot) {
                    this.hot = hot;
                }

                public double getGoodPoints() {
                    return goodPoints;
                }

                public void setGoodPoints(double goodPoints) {
                    this.goodPoints = goodPoints;
                }

                public int getSalesVolume() {
                    return salesVolume;
                }

                public void setSalesVolume(int salesVolume) {
                    this.salesVolume = salesVolume;
                }

                public String getPlayLabel() {
                    return playLabel;
                }

                public void setPlayLabel(String playLabel) {
                    this.playLabel = playLabel;
                }

                public String getCounty() {
                    return county;
                }

                public void setCounty(String county) {
                    this.county = county;
                }

                public double getDistance() {
                    return distance;
                }

                public void setDistance(double distance) {
                    this.distance = distance;
                }

                public double getLeastPrice() {
                    return leastPrice;
                }

                public void setLeastPrice(double leastPrice) {
                    this.leastPrice = leastPrice;
                }
            }
        }
    }
}
