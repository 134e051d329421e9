/*
 * Wraps an int state and an InfoBean holding a list of DataBean rows, each a name and picture
 * string with two int counters, late and vacate. Every level is a mutable holder with a getter and
 * setter per private field and no checks.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class MonthStatisticsBean {

    private int state;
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

        /**
         * getData returns this list itself, so edits by a caller show up in the bean; it is null
         * until setData runs.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private String name;
            /**
             * late and vacate default to 0, so a row whose counters were never set reads as zero.
             */
            private int late;
            private int vacate;
            private String picture;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getLate() {
                return late;
            }

            public void setLate(int late) {
                this.late = late;
            }

            public int getVacate() {
                return vacate;
            }

            public void setVacate(int vacate) {
                this.vacate = vacate;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }
        }
    }
}
